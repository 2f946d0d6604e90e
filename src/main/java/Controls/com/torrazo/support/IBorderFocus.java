package Controls.com.torrazo.support;

import com.torrazo.unipaas.env.MgColor;

/**
 * A control that draws another border while it has the focus.
 */
public interface IBorderFocus {

	void setFocusColor(MgColor color);

	void setFocusWidth(int width);

	int BorderFocusWidth();
}
