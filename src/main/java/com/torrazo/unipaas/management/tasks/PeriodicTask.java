/*
 * Runs work on a java.util.Timer: start schedules a new TaskTimerTask that fires first after
 * period milliseconds and then every period milliseconds, and stop cancels the timer.
 */
package com.torrazo.unipaas.management.tasks;

import java.util.Timer;

public abstract class PeriodicTask {
	private Timer timer;
	TaskTimerTask task = new TaskTimerTask(this);
	protected int period;

	public PeriodicTask(int period) {
		this.period = period;
	}

	public void start() {
		timer = new Timer();
		task = new TaskTimerTask(this);
		task.setTarget(this);
		timer.schedule(task, period, period);
	}

	public void stop() {
		// stop dereferences timer, so it must follow start; afterwards timer is null until the
		// next start.
		timer.cancel();
		timer.purge();
		timer = null;
	}
}
