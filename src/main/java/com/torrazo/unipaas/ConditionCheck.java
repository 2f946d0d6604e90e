package com.torrazo.unipaas;

/**
 *
 * interface for Condition Check
 */
public interface ConditionCheck {
    /**
     * Implementations report whether their condition holds at the time of the call.
     */
    boolean isSatisfied();
}
