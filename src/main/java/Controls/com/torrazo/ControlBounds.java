/*
 * Wraps a Bounds value received from the server and passes its position, size and Rect conversion
 * straight through to it, adding no state or checks of its own.
 */
package Controls.com.torrazo;

import android.graphics.Rect;

import com.prirara.java.elemnts.Bounds;

/**
 * The logical bounds of a control, as the server sent them.
 */
public class ControlBounds {

	private final Bounds bounds;

	public ControlBounds(Bounds bounds) {
		this.bounds = bounds;
	}

	public Bounds getBounds() {
		return bounds;
	}

	public int getX() {
		return bounds.getX();
	}

	public int getY() {
		return bounds.getY();
	}

	public int getWidth() {
		return bounds.getWidth();
	}

	public int getHeight() {
		return bounds.getHeight();
	}

	public Rect toRect() {
		return bounds.toRect();
	}
}
