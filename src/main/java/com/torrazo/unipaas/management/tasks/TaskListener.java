/*
 * Callback receiving each TaskKey that TaskDefinitionParser reads.
 */
package com.torrazo.unipaas.management.tasks;

public interface TaskListener
{
   void onTaskKey( TaskKey key );
}
