package Controls.com.torrazo.support;

/**
 * A view that shows whether it has the focus the way a link label does.
 */
public interface LinkStyled {

	void setFocused(boolean focus);
}
