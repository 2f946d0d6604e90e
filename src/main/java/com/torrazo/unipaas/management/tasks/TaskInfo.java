/*
 * Read-only view of a task: its length, id, type and display type.
 */
package com.torrazo.unipaas.management.tasks;

public interface TaskInfo
{
   int getLength();
   String getTaskId();
   char getTaskType();
   char getDisplayType();
} // interface TaskInfo
