package it.fentelin.pokersaga.widgets;

import it.fentelin.pokersaga.util.GameSoundFactory;
import it.fentelin.pokersaga.util.Utils;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Shows prefix + value + suffix and counts to a new value one step every speed seconds.
 */
public class AnimatedText extends Text {

	// A count never takes more than this many steps, so at speed .03 it ends within 1.5s.
	private static final int MAX_STEPS = 50;

	// The count runs on this text's own handlers, so it goes on in whichever scene shows the text
	// (a menu's child scene included) even when this scene is not the current one.
	public Scene scene;

	private final float speed;
	private final String prefix;
	private final String suffix;
	private int value;
	private int target;
	private int step;
	private TimerHandler timer;
	private Utils.WaitCompletionHandler onDone;

	public AnimatedText(float x, float y, IFont font, int value, int maxChars, VertexBufferObjectManager vbom, Scene scene, float speed, String prefix, String suffix) {
		super(x, y, font, prefix + value + suffix, maxChars, vbom);
		this.value = value;
		this.scene = scene;
		this.speed = speed;
		this.prefix = prefix;
		this.suffix = suffix;
	}

	public void setValue(int value) {
		setValue(value, false, null);
	}

	public void setValue(int value, Utils.WaitCompletionHandler onDone) {
		setValue(value, false, onDone);
	}

	/**
	 * A new value replaces a running count (its handler is dropped). onDone runs once, when the
	 * shown number reaches the value: at once if immediately is set or nothing is left to count.
	 */
	public void setValue(int value, boolean immediately, Utils.WaitCompletionHandler onDone) {
		if (timer != null) unregisterUpdateHandler(timer);
		timer = null;
		this.onDone = null;
		if (immediately || value == this.value) {
			show(value);
			if (onDone != null) onDone.onCompletion();
			return;
		}
		this.target = value;
		this.onDone = onDone;
		this.step = (Math.abs(value - this.value) + MAX_STEPS - 1) / MAX_STEPS;
		timer = new TimerHandler(speed, true, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				// An autoreset timer may fire again in the tick that ended or replaced its count.
				if (pTimerHandler != timer) return;
				show(AnimatedText.this.value < target ? Math.min(AnimatedText.this.value + step, target) : Math.max(AnimatedText.this.value - step, target));
				GameSoundFactory.playScoreTick();
				if (AnimatedText.this.value == target) {
					unregisterUpdateHandler(pTimerHandler);
					timer = null;
					Utils.WaitCompletionHandler handler = AnimatedText.this.onDone;
					AnimatedText.this.onDone = null;
					if (handler != null) handler.onCompletion();
				}
			}
		});
		registerUpdateHandler(timer);
	}

	private void show(int value) {
		this.value = value;
		setText(prefix + value + suffix);
	}
}
