package com.torrazo.http;

/**
 * 
 *Listener that informs the user about the HTTP status.
 */
public interface StatusListener {

    /**
     * Receives the URL being handled together with the exception raised for it.
     */
    public abstract void onError(String url, Exception e);

    public abstract boolean shouldRetry();

    public abstract boolean isPending();
}
