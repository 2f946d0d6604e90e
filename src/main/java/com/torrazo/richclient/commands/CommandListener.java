/*
 * A command that also receives results: a numeric code, a ValueSetter response and key-value
 * pairs. It reports its pending, cancelled and complete state and its task id.
 */
package com.torrazo.richclient.commands;

import com.torrazo.richclient.runtime.ValueSetter;

public interface CommandListener extends Command {
    void handleCode(int code);

    void handleResponse(ValueSetter vs);

    void handleKeyValue(String key, String value);

    boolean isPending();

    int getCode();

    boolean isCancelled();

    String getTaskId();


    boolean isComplete();
}
