package Controls.com.torrazo;

/**
 * An object implementing this interface is capable of communicating state
 * changes to its listeners.
 */
public interface Toggleable {
	/**
	 * changed tells whether a value differed; callers may notify with false.
	 */
	public void notifyChanged(boolean changed);

	public void setEnabled(boolean enabled);
}
