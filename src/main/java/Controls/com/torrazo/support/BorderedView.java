package Controls.com.torrazo.support;

import android.graphics.drawable.Drawable;

/**
 * A view that builds its background (border, corners, gradient) itself.
 */
public interface BorderedView {

	/**
	 * @return the background the view draws when no color of the runtime overrides it
	 */
	Drawable getDefaultBackground();

	void refreshBackground();
}
