package Controls.com.torrazo.support;

/**
 * A view told that its next click is a long press.
 */
public interface LongClickable {

	void setLongPressed(boolean longPressed);
}
