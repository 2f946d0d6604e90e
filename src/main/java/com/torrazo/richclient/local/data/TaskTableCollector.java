/*
 * Element listener that turns each "taskTable" element into a TaskTable parsed from its attributes
 * and appends it to the caller's list; every other element is ignored.
 */
package com.torrazo.richclient.local.data;

import com.prirara.java.elemnts.NamedValuesList;
import com.torrazo.util.ElementListener;

import java.util.List;

public class TaskTableCollector implements ElementListener {

    private final List taskTables;

    public TaskTableCollector(List taskTables) {

        this.taskTables = taskTables;
    }
    
    @Override
    public void onElement(String element, String value, NamedValuesList properties) {

        if ( element.equals( "taskTable" ) ){

            TaskTable taskTable;

            taskTable = new TaskTable();

            taskTable.parseAttributes( properties );

            this.taskTables.add( taskTable );
        }
    }
}
