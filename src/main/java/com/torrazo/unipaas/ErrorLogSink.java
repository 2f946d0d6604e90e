/*
 * Forwards each message unchanged to the shared application logger's error log.
 */
package com.torrazo.unipaas;

import com.torrazo.util.AppLogger;

final class ErrorLogSink implements MessageSink {
    @Override
    public void log( String errorMessage) {
        AppLogger.getInstance().logError(errorMessage);
    }
}
