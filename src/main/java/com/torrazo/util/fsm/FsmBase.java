package com.torrazo.util.fsm;

/**
 * members common to the elements of the state machine.
 */
public abstract class FsmBase
{
	/**
	 * Defaults to false until set.
	 */
	protected boolean enabled;
}
