package com.torrazo.util.Logging;

import com.torrazo.richclient.util.Callback;
import com.torrazo.util.LogBuffer;
import com.torrazo.util.SystemUtils;

/// <summary>
/// A BufferedLogger provides buffering of log messages.
/// Log messages added through BufferedLogger.write() are stored in an internal buffer. If flushAndClear() is
/// called, the buffer is flushed and then cleared. If clear() is called instead, all messages
/// are discarded. Note: BufferedLogger is not thread safe!
/// </summary>
public class BufferedLogger implements LogSink, Callback {
    public LogSink sink;
    LogBuffer buffer = new LogBuffer();
    Releasable releasable;

    public BufferedLogger(LogSink sink, Releasable releasable) {
        this.sink = sink;

        // An optional callback is called when execute() is called. This callback
        // should release any resources we use.
        this.releasable = releasable;
    }

    @Override
    public void execute() {
        // Client must explicitly handle the buffer before invoking execute()
        SystemUtils.traceFlag("Messages must be discarded or flushed before invoking Dispose.", buffer.size() == 0);
        if (releasable != null)
            releasable.release();
        releasable = null;
    }

    /// <summary>
    /// add a message to this logger.
    /// </summary>
    @Override
    public void write(int priority, String message) {
        buffer.add(priority, message);
    }

    public LogSink getSink() {
        return sink;
    }

    /// <summary>
    /// Flush all buffered messages and clear the buffer.
    /// </summary>
    public void flushAndClear() {
        if (buffer.size() > 0)
            buffer.flush(sink);
        clear();
    }

    public void clear() {
        buffer.clear();
    }
}
