/*
 * Finds tasks either by a numeric key with a kind, or by name.
 */
package com.torrazo.unipaas.management.tasks;

public interface TaskLookup
{
   TaskInfo getTaskByKey( long taskId, int kind );
   TaskInfo getTaskByName( String name );
} // interface TaskLookup
