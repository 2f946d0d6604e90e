package com.torrazo.unipaas.management.events;

import com.torrazo.unipaas.management.gui.Control;

/**
 * The enabled state of the events (actions) of a task, by event id.
 */
public interface EventFlags
{
	/** enables or disables an event */
	public void setState(int eventId, boolean state);

	/** enables the events that depend on the active view of a control */
	public void setActiveView(Control ctrl);

	public void setInteractive(boolean isInteractive);

	/**
	 * sets the state of a group of events
	 * @param checkStateChange only the events whose state differs are set
	 */
	public void setAll(int[] eventIds, boolean state, boolean checkStateChange);

	/** @return true if the event is enabled */
	public boolean isSet(int eventId);

	/** @return the order in which the event was enabled */
	public int getOrder(int eventId);

	public void setData(boolean isData);

	public void setLookup(boolean isLookupEvent);

	public void setFocus(boolean isFocusEvent);

	public void setRecord(boolean isRecordEvent);
}
