package Controls.com.torrazo.support;

import com.torrazo.unipaas.env.MgColor;

/**
 * A control that takes its background color from the runtime.
 */
public interface IBackgroundColor {

	void setBackColor(MgColor backgroundColor);
}
