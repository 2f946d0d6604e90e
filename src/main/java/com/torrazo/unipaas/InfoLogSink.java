/*
 * Passes each message to the shared logger's formatted call with no arguments.
 */
package com.torrazo.unipaas;

import com.torrazo.util.AppLogger;

final class InfoLogSink implements MessageSink {
    @Override
    public void log(String errorMessage) {
        AppLogger.getInstance().logFormatted(true,errorMessage, new Object[0]);
    }
}
