package Controls.com.torrazo.support;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.torrazo.controls.CustomBackgroundDrawable;
import com.torrazo.controls.MgButton;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.GradientType;
import com.torrazo.unipaas.gui.low.CheckableBorderControl;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.gui.low.ViewControl;

/**
 * target is an Object because it may be a button, a checkable control, any View or a ViewControl;
 * other types are ignored.
 */
public class BackgroundController {

	Object target;

	GradientType orientation = GradientType.NONE;

	MgColor startColor = null;
	MgColor endColor   = null;

	/**
	 * Creates a gradient background controller for the target
	 * 
	 * @param target
	 */
	public BackgroundController(Object target) {
		this.target = target;
	}

	/**
	 * Only BorderedView targets react to color or orientation changes; others update on the next
	 * applyBackground.
	 */
	private void refreshTarget(Object target) {
		if (target instanceof BorderedView) {
			((BorderedView) target).refreshBackground();
		}
	}

	public GradientType getOrientation() {
		return orientation;
	}

	/**
	 * Applies the gradient of the start and end colors as the background of the target.
	 * Buttons and checkable controls get the inversed gradient when pressed or focused.
	 */
	public void applyBackground(int width, int style, int sides) {

		GradientDrawable.Orientation androidOrientation = GradientType.toOrientation(getOrientation());

		// Both colors are dereferenced below, so both must be set before this call.
		MgColor mgStartColor = getStartColor();
		MgColor mgEndColor = getEndColor();

		// Color.rgb makes the colors fully opaque; the MgColor alpha is not used.
		int androidStartColor = Color.rgb(mgStartColor.getRed(), mgStartColor.getGreen(),
		    mgStartColor.getBlue());
		int androidEndColor = Color.rgb(mgEndColor.getRed(), mgEndColor.getGreen(),
		    mgEndColor.getBlue());

		if (target instanceof MgButton ||
		    target instanceof CheckableBorderControl) {

			// StateListDrawable uses the first matching state, so the empty default set must stay
			// last. Pressed and focused swap the colors.
			StateListDrawable background = new StateListDrawable();
			//INVERSED start color & end color
			background.addState(new int[] { android.R.attr.state_pressed, }, 
			    new CustomBackgroundDrawable(androidEndColor, androidStartColor, androidOrientation, width, style, sides, target));
			background.addState(new int[] { android.R.attr.state_focused, }, 
			    new CustomBackgroundDrawable(androidEndColor, androidStartColor, androidOrientation, width, style, sides, target));
			background.addState(new int[] { }, 
			    new CustomBackgroundDrawable(androidStartColor, androidEndColor, androidOrientation, width, style, sides, target));
			if (target instanceof MgButton) {
				GuiUtils.setBackgroundCompat((MgButton) target, background);
			}
			else {// Must be instanceof CheckableBorderControl
				((CheckableBorderControl) target).setStateBackground(background);
			}
		}
		else if (target instanceof View) {
			GuiUtils.setBackgroundCompat((View) target, new CustomBackgroundDrawable(
			    androidStartColor, androidEndColor, androidOrientation, width, style, sides, target));
		} else  if ( target instanceof ViewControl ) {
			((ViewControl) target).setIcon(new CustomBackgroundDrawable(
			    androidStartColor, androidEndColor, androidOrientation, width, style, sides, target));
		}
	}

	/**
	 * Colors in the target will be updated to match these given colors
	 * 
	 * @param start
	 * @param end
	 */
	public void setColors(MgColor start, MgColor end) {
		startColor = start;
		endColor   = end ;
		// Nothing is refreshed until the orientation and the start color are both set.
		if (isConfigured()) {
			refreshTarget(target);
		}
	}

	/**
	 * Sets the gradient type and refreshes the target when the controller is fully configured
	 * 
	 * @param orientation
	 */
	public void setOrientation(GradientType orientation) {
		this.orientation = orientation;
		if (isConfigured()) {
			refreshTarget(target);
		}
	}


	/**
	 * Changing the target does not reapply the background.
	 */
	public void setTarget(Object target) {
		this.target = target;
	}


	public MgColor getStartColor() {
		return startColor;
	}


	public MgColor getEndColor() {
		return endColor;
	}


	public boolean isConfigured() {
		return ((getOrientation() != GradientType.NONE) && (getStartColor() != null) &&
		    (GradientType.toOrientation(getOrientation()) != null));
	}

}
