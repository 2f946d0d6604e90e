package com.torrazo.controls;

/**
 * Interface to be implemented by a class receiving change event notifications.
 */
public interface RefreshListener {
	/**
	 * Called upon notifying the consuming component. 
	 * @param row the target row signaling the change.
	 * @param event describing the type of change.
	 */
	public void onRefresh(Object row, RowEvent event);
}
