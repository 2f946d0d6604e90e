package com.torrazo.unipaas.management.events;

import com.torrazo.unipaas.management.gui.Control;

/**
 * The events of a task: answers whether an event (and so the menu items bound to it) is enabled,
 * and refreshes the events that depend on a control when it changes.
 */
public class EventRegistry
{
	private EventFlags flags;

	public EventRegistry(EventFlags flags)
	{
		this.flags = flags;
	}

	/** the task installs the states of its events */
	public void setFlags(EventFlags flags)
	{
		this.flags = flags;
	}

	public EventFlags getFlags()
	{
		return flags;
	}

	/**
	 * @param eventId id of the internal event of a menu item kind
	 * @return true if the event is enabled (a task that installed no states has its events enabled)
	 */
	public boolean getItemType(int eventId)
	{
		return flags == null || flags.isSet(eventId);
	}

	/**
	 * a control (or its task's display) changed: refresh the events that depend on it
	 */
	public void notifyChanged(Control ctrl)
	{
		if (flags != null)
			flags.setActiveView(ctrl);
	}
}
