package com.torrazo.richclient.events;

import com.torrazo.unipaas.MenuVisibilityMarker;

/** Holds a reference to the enclosing EventProcessor instance. */
class EventSourceAdapter implements MenuVisibilityMarker
{
	/** The event processor that owns this adapter. */
	final EventProcessor owner;

	/**
     * Initializes a new instance of the {@link EventSourceAdapter} class.
     *
     * @param owner the owner event processor
     */
    EventSourceAdapter(EventProcessor owner)
    {
        // The class adds no methods, so it only marks a MenuVisibilityMarker bound to its owner.
        this.owner = owner;
    }

}
