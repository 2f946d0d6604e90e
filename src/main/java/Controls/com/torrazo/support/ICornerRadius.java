package Controls.com.torrazo.support;

/**
 * A control whose border has rounded corners.
 */
public interface ICornerRadius {

	int CornerRadius();

	void setCornerRadius(int cornerRadius);
}
