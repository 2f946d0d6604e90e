package com.torrazo.unipaas;

import com.torrazo.richclient.ClientApp;

import java.util.HashMap;

/**
 * The store of the data of the tasks that outlives their forms (the display type of each task), and static
 * access to the context of the running application.
 */
public class DataStore {

    /** display type of each task, by the task's key */
    private final HashMap<Long, Character> displayTypes = new HashMap<Long, Character>();

    public DataStore() {
    }

    /**
     * @return the running application, which holds its environment, tasks and events
     */
    public static ClientApp getRuntimeContext() {
        return ClientApp.getInstance();
    }

    /**
     * Keeps the display type of the task 'taskKey'
     */
    public synchronized void setTaskDisplayType(long taskKey, char displayType) {
        displayTypes.put(taskKey, displayType);
    }

    /**
     * @return the display type kept for the task 'taskKey', or ' ' if none was kept
     */
    public synchronized char getTaskDisplayType(long taskKey) {
        Character displayType = displayTypes.get(taskKey);
        return displayType != null ? displayType : ' ';
    }
}
