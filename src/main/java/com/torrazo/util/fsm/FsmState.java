package com.torrazo.util.fsm;

/**
 * this class represents a state in the state machine.
 */
public class FsmState extends FsmBase
{
	/**
	 * Leaves enabled at its default of false.
	 */
	public FsmState()
	{}
	
	public FsmState(boolean enabled)
	{
		this.enabled = enabled;
	}
}
