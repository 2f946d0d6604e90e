package Controls.com.torrazo.support;

import java.util.Observable;

/**
 * Tells the views of a window that the window changed (e.g. it lost the focus or was resized),
 * so that they close their popups.
 */
public class WindowObservable extends Observable {

	public void notifyWindowChanged(Object data) {
		setChanged();
		notifyObservers(data);
	}
}
