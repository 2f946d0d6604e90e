package com.torrazo.richclient.events;

import com.torrazo.unipaas.TimestampSource;

/** Forwards operations to the enclosing EventProcessor instance. */
class EventTimeProvider implements TimestampSource
{
	/** The event processor that owns this provider. */
	final EventProcessor owner;

	/**
     * Initializes a new instance of the {@link EventTimeProvider} class.
     *
     * @param owner the owner event processor
    */
    EventTimeProvider(EventProcessor owner)
    {
        this.owner = owner;
    }
	
	@Override
	public long getTimestamp() {
		// Reads the owner's clock on every call, and nothing is cached here.
		return owner.currentTimestamp();
	}
}
