package Controls.com.torrazo.support;

import com.torrazo.unipaas.env.MgColor;

/**
 * A control with a border of its own: color, width and visibility.
 */
public interface IBorder {

	MgColor BorderColor();

	int BorderWidth();

	boolean BorderVisible();

	void setBorderColor(MgColor borderColor);

	void setBorderWidth(int borderWidth);

	void setBorderVisible(boolean visible);
}
