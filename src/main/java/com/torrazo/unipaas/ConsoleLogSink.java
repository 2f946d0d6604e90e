package com.torrazo.unipaas;

import android.util.Log;

import com.torrazo.util.Logging.LogcatSink;

/**
 * Writes the error messages of the GUI layer to the console (logcat).
 */
final class ConsoleLogSink implements MessageSink {
    private final LogcatSink console = new LogcatSink();

    @Override
    public void log(String errorMessage) {
        console.write(Log.ERROR, errorMessage);
    }
}
