package com.torrazo.richclient.events;

/** Holds event option flags. */
public class EventOptions
{
	/** The enclosing event. */
	final Event owner;

	/** The indicator of enablement. */
	private boolean enabled;
	
	/** The indicator of visibility. */
	private boolean visible; 
	
	/** The nesting depth. */
	private int depth;
	
	private boolean interactive;
	
	private boolean forward;

    /**
     * Initializes a new instance of the {@link EventOptions} class.
     *
     * @param owner the owner event
	 * @param interactive the indicator of interactivity 
	 * @param visible the indicator of visibility
     */
    public EventOptions(Event owner, boolean interactive, boolean visible)
    {
        // Depth starts at 0, forwarding off and enablement off. Only interactivity and visibility
        // come from the caller.
        this.owner = owner;
        // The setters are final, so calling them here cannot reach a subclass override before that
        // subclass is initialized.
        setInteractive(interactive);
        setVisible(visible);
        setDepth(0);
        setForward(false);
        setEnabled(false);
    } 
    
    /**
     * Initializes a new instance of the {@link EventOptions} class.
     *
     * @param owner the owner event
	 * @param depth the nesting depth
	 * @param forward the indicator for forwarding
 	 * @param enabled the indicator of enablement
     */
    public EventOptions(Event owner, int depth, boolean forward, boolean enabled)
    {
        // This form always yields a visible, non-interactive event. Only depth, forwarding and
        // enablement come from the caller.
        this.owner = owner;
        setInteractive(false);
        setVisible(true);
        setDepth(depth);
        setForward(forward);
        setEnabled(enabled);
    }

 
	/**
	 * Sets the nesting depth.
	 *
	 * @param depth the nesting depth
	 */
	public final void setDepth(int depth)  {
		// Stored as given, with no range check, so negative depths are kept.
		this.depth = depth;
	}

	/**
	 * Sets the indicator of enablement
	 *
	 * @param enabled the indicator of enablement
	 */
	public final void setEnabled(boolean enabled)  {
		this.enabled = enabled;
	}

	/**
	 * Gets the indicator of enablement
	 *
	 * @return the indicator of enablement
	 */
	public final boolean isEnabled()  {
		return enabled;
	}
	
	/**
	 * Sets the indicator of visibility
	 *
	 * @param visible the indicator of visibility
	 */
	public final void setVisible(boolean visible)  {
		this.visible = visible;
	}

	/**
	 * Gets the indicator of visibility
	 *
	 * @return the indicator of visibility
	 */
	public final boolean isVisible()  {
		return visible;
	}
 
	/**
	 * Gets the nesting depth
	 *
	 * @return the nesting depth
	 */
	public final int getDepth()  {
		return this.depth;
	}
	
	/**
	 * Sets the indicator of interactivity 
	 * @param interactive the indicator of interactivity
	 */
	public final void setInteractive(boolean interactive)  {
		this.interactive = interactive;
	}
	
	/**
	 * Sets the indicator of forwarding
	 * @param forward the indicator of forwarding
	 */
	public final void setForward(boolean forward)  {
		this.forward = forward;
	}

	/**
	 * Gets the indicator of interactivity 
	 * @return the indicator of interactivity
	 */
	public final boolean isInteractive()  {
		return interactive;
	}
	
	/**
	 * Gets the indicator of forwarding
	 * @return the indicator of forwarding
	 */
	public final boolean isForward()  {
		return forward;
	}
	
  
}
