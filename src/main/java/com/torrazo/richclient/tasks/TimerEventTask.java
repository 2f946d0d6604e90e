package com.torrazo.richclient.tasks;

import com.torrazo.unipaas.management.tasks.PeriodicTask;

import java.util.ArrayList;

/**
 * A timer event of a data filler: fires every interval (milliseconds) while it runs
 */
public class TimerEventTask extends PeriodicTask {

	// the running timers
	private static final ArrayList<TimerEventTask> timers = new ArrayList<TimerEventTask>();

	private final MgDataFiller dataFiller;
	private final boolean recurring;

	public TimerEventTask(MgDataFiller dataFiller, int interval, boolean recurring) {
		super(interval);
		this.dataFiller = dataFiller;
		this.recurring = recurring;
	}

	/**
	 * create and start a timer for the data filler
	 */
	public static TimerEventTask startTimer(MgDataFiller dataFiller, int interval, boolean recurring) {
		TimerEventTask timer = new TimerEventTask(dataFiller, interval, recurring);
		timer.start();
		return timer;
	}

	/**
	 * starts the timer (also when the GUI thread starts it), so that {@link #stopTimer(MgDataFiller)} finds it
	 */
	@Override
	public void start() {
		synchronized (timers) {
			timers.add(this);
		}
		super.start();
	}

	/**
	 * stop and forget all the timers of the data filler
	 */
	public static void stopTimer(MgDataFiller dataFiller) {
		synchronized (timers) {
			for (int i = timers.size() - 1; i >= 0; i--) {
				TimerEventTask timer = timers.get(i);
				if (timer.dataFiller == dataFiller) {
					timers.remove(i);
					timer.stop();
				}
			}
		}
	}

	public MgDataFiller getDataFiller() {
		return dataFiller;
	}

	public int getInterval() {
		return period;
	}

	public boolean isRecurring() {
		return recurring;
	}
}
