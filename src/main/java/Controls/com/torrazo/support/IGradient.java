package Controls.com.torrazo.support;

/**
 * A control whose background may be a gradient.
 */
public interface IGradient {

	BackgroundController getGradient();
}
