package com.torrazo.util.Logging;

/**
 * A Releasable is called by the BufferedLogger to release
 * the resources used by the BufferedLogger.
 */
public interface Releasable {
    /**
     * Called at most once per BufferedLogger, from its execute().
     */
    public void release();
}
