/*
 * Text sink behind EventHub's log methods, and each of its five logger fields holds one.
 */
package com.torrazo.unipaas;

public interface MessageSink {
    void log(String msg);
}
