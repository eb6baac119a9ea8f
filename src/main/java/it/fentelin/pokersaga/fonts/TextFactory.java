/*
 * Builds scaled text widgets from three shared fonts, with all overloads funneling into two core
 * methods. Static touch-text methods choose a font and pass null for missing TextOptions, and
 * createText sizes the widget and applies any options. Animated-text methods take an int value
 * plus optional prefix and suffix and bind the result to the activity's current scene. Every font
 * field must be assigned before its builders are called.
 */
package it.fentelin.pokersaga.fonts;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.widgets.AnimatedText;
import it.fentelin.pokersaga.widgets.TouchText;

import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class TextFactory {
	/**
	 * Shared fonts stay null until assigned elsewhere, and builders pass them through as they
	 * stand.
	 */
	public static IFont fontArial;
	public static IFont fontYellow;
	public static IFont fontRed;

	public static TouchText createArialText(int textSize, String text, int maxChars,
			VertexBufferObjectManager vertexBufferObjectManager) {
		// Passing null options means createText leaves the widget's default text options
		// unchanged.
		return createArialText(textSize, text, maxChars, null, vertexBufferObjectManager);
	}

	public static TouchText createArialText(int textSize, String text, int maxChars, TextOptions textOptions,
			VertexBufferObjectManager vertexBufferObjectManager) {
		return createText(fontArial, textSize, text, maxChars, textOptions, vertexBufferObjectManager);
	}

	public static TouchText createYellowText(int textSize, String text, int maxChars,
			VertexBufferObjectManager vertexBufferObjectManager) {
		return createYellowText(textSize, text, maxChars, null, vertexBufferObjectManager);
	}

	public static TouchText createYellowText(int textSize, String text, int maxChars, TextOptions textOptions,
			VertexBufferObjectManager vertexBufferObjectManager) {
		return createText(fontYellow, textSize, text, maxChars, textOptions, vertexBufferObjectManager);
	}

	public static TouchText createRedText(int textSize, String text, int maxChars,
			VertexBufferObjectManager vertexBufferObjectManager) {
		return createRedText(textSize, text, maxChars, null, vertexBufferObjectManager);
	}

	public static TouchText createRedText(int textSize, String text, int maxChars, TextOptions textOptions,
			VertexBufferObjectManager vertexBufferObjectManager) {
		return createText(fontRed, textSize, text, maxChars, textOptions, vertexBufferObjectManager);
	}

	public static TouchText createText(IFont font, int textSize, String text, int maxChars,
			VertexBufferObjectManager vertexBufferObjectManager) {
		return createText(font, textSize, text, maxChars, null, vertexBufferObjectManager);
	}

	public static TouchText createText(IFont font, int textSize, String text, int maxChars, TextOptions textOptions,
			VertexBufferObjectManager vertexBufferObjectManager) {
		// A maxChars of -1 sizes the buffer to the initial text's length, so longer strings set
		// later will not fit; -1 with a null text throws NullPointerException.
		TouchText touchText = new TouchText(0, 0, font, text, maxChars == -1 ? text.length() : maxChars, vertexBufferObjectManager);

		// Text size is relative to a base of 56, so textSize 28 gives scale 0.5 and textSize 84
		// gives 1.5.
		touchText.setScale(textSize / 56f);
		if (textOptions != null) {
			touchText.setTextOptions(textOptions);
		}

		return touchText;
	}

	public static AnimatedText createAnimatedYellowText(int textSize, int value, int maxChars, VertexBufferObjectManager vertexBufferObjectManager) {
		return createAnimatedText(fontYellow, textSize, value, maxChars, vertexBufferObjectManager);
	}

	public static AnimatedText createAnimatedRedText(int textSize, int value, int maxChars, VertexBufferObjectManager vertexBufferObjectManager) {
		return createAnimatedText(fontRed, textSize, value, maxChars, vertexBufferObjectManager);
	}

	public static AnimatedText createAnimatedYellowText(int textSize, int value, int maxChars, VertexBufferObjectManager vertexBufferObjectManager,
			String prefix, String suffix) {
		return createAnimatedText(fontYellow, textSize, value, maxChars, vertexBufferObjectManager, prefix, suffix);
	}

	public static AnimatedText createAnimatedRedText(int textSize, int value, int maxChars, VertexBufferObjectManager vertexBufferObjectManager,
			String prefix, String suffix) {
		return createAnimatedText(fontRed, textSize, value, maxChars, vertexBufferObjectManager, prefix, suffix);
	}

	public static AnimatedText createAnimatedText(IFont font, int textSize, int value, int maxChars,
			VertexBufferObjectManager vertexBufferObjectManager) {
		// Empty prefix and suffix mean only the number is shown.
		return createAnimatedText(font, textSize, value, maxChars, vertexBufferObjectManager, "", "");
	}

	public static AnimatedText createAnimatedText(IFont font, int textSize, int value, int maxChars,
			VertexBufferObjectManager vertexBufferObjectManager, String prefix, String suffix) {
		// The scene is fetched from the shared activity at call time, so the widget is tied to
		// whichever scene is current then. Unlike createText, maxChars is passed straight through
		// with no -1 substitution.
		AnimatedText animatedText = new AnimatedText(0, 0, font, value, maxChars, vertexBufferObjectManager, MainActivity.getSharedInstance()
				.getCurrentScene(), .03f, prefix, suffix);

		// Uses the same base of 56 as createText, so equal textSize values give equal scale for
		// both widget kinds.
		animatedText.setScale(textSize / 56f);

		return animatedText;
	}
}
