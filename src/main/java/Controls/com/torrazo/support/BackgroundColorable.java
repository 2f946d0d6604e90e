package Controls.com.torrazo.support;

/**
 * A view whose background color is set by the runtime and which may skip its next press.
 */
public interface BackgroundColorable extends IBackgroundColor {

	boolean isPressSuppressed();

	void setPressSuppressed(boolean suppressed);
}
