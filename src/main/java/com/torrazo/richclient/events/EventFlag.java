package com.torrazo.richclient.events;

/** Holds a single boolean flag of an event. */
class EventFlag
{
	/** The owner event. */
	final Event owner;
	
	/** The flag value. */
	private boolean value;

    /**
     * Initializes a new instance of the {@link EventFlag} class.
     *
     * @param owner the owner event
	 * @param value the flag value
     */
    public EventFlag(Event owner, boolean value)
    {
        this.owner = owner;
        // setValue is final, so calling it here cannot reach a subclass override before that
        // subclass is initialized.
        setValue(value);
    }

	/**
	 * Sets the value.
	 *
	 * @param value the flag value
	 */
	public final void setValue(boolean value)  {
		this.value = value;
	}

	/**
	 * Gets the value.
	 *
	 * @return the value
	 */
	public final boolean getValue()  {
		return this.value;
	}
}
