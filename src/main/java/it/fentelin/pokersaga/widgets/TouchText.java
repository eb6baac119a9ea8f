/*
 * Overrides Text's touch handling only when a listener has been set; without one, the default
 * onAreaTouched runs.
 */
package it.fentelin.pokersaga.widgets;

import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A Text that hands its touches to a listener, once one is set.
 */
public class TouchText extends Text {

	public interface TouchListener {
		boolean onAreaTouched(TouchEvent e, float localX, float localY);
	}

	/**
	 * Null until setTouchListener; setting null brings back the default handling.
	 */
	private TouchListener touchListener;

	public TouchText(float x, float y, IFont font, CharSequence text, int maxChars, VertexBufferObjectManager vbom) {
		super(x, y, font, text, maxChars, vbom);
	}

	public void setTouchListener(TouchListener touchListener) {
		this.touchListener = touchListener;
	}

	@Override
	public boolean onAreaTouched(TouchEvent e, float localX, float localY) {
		// The listener's result is returned as it is, so it decides whether the touch is used, and
		// super is skipped.
		if (touchListener != null) return touchListener.onAreaTouched(e, localX, localY);
		return super.onAreaTouched(e, localX, localY);
	}
}
