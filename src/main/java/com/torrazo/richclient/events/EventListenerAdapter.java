package com.torrazo.richclient.events;

import com.torrazo.unipaas.MenuActionMarker;

/** Holds a reference to the enclosing EventProcessor instance. */
class EventListenerAdapter implements MenuActionMarker
{
	/** The event processor that owns this adapter. */
	final EventProcessor owner;
	
	/**
     * Initializes a new instance of the {@link EventListenerAdapter} class.
     *
     * @param owner the owner event processor
    */
    EventListenerAdapter(EventProcessor owner)
    {
        // The class adds no methods, so it only marks a MenuActionMarker bound to its owner.
        this.owner = owner;
    }

}
