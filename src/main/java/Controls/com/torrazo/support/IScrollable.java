package Controls.com.torrazo.support;

/**
 * A control that keeps its background in a {@link BackgroundController}.
 */
public interface IScrollable {

	BackgroundController getBackgroundHelper();
}
