package Controls.com.torrazo.support;

import com.torrazo.unipaas.env.MgColor;

/**
 * A view whose text color is set by the runtime.
 */
public interface FocusAware {

	void setForegroundColor(MgColor color);

	MgColor getForegroundColor();
}
