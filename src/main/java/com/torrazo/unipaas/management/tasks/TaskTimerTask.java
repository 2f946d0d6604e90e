/*
 * Timer job for PeriodicTask: each run names the timer thread and passes the target to
 * EventHub.fireTimer. PeriodicTask.start sets the target to itself before scheduling.
 */
package com.torrazo.unipaas.management.tasks;

import com.torrazo.util.SystemUtils;

import java.util.TimerTask;

class TaskTimerTask extends TimerTask
{
   final PeriodicTask owner;
   private PeriodicTask target;

   public TaskTimerTask(PeriodicTask owner)
   {
      super();
      this.owner = owner;
   }

   public void setTarget(PeriodicTask target)
   {
      this.target = target;
   }

   @Override
   public void run()
   {
      SystemUtils.nameTimerThread();
      com.torrazo.unipaas.EventHub.fireTimer(target);
   }
} // class TaskTimerTask
