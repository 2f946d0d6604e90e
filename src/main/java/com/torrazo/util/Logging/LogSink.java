/*
 * Takes a log message together with its integer priority level.
 */
package com.torrazo.util.Logging;

public interface LogSink {
    void write(int priority, String message);
}
