package com.torrazo.richclient.util;

import com.torrazo.util.Priority;
import com.torrazo.util.SystemUtils;

/**
 * A thread-safe queue of events.
 */
public class EventQueue
{
	/** The queue. */
	private BinaryHeap queue;
	/**
	 * Time of the first non-lowest-priority event since the queue was last found empty or a
	 * lowest-priority event was taken; 0 means none.
	 */
	private long firstEventTime;
	Object lock = new Object();

	public EventQueue()
	{
		queue = new BinaryHeap();
	}

	/**
	 * Returns true if event is of lowest priority
	 */
	private boolean isLowestPriority(Object event)
	{
		return (event instanceof com.torrazo.richclient.events.Event2 && ((com.torrazo.richclient.events.Event2)event).getPriority() == Priority.LOWEST);
	}

	/**
	 * Wait for an event to be enqueued into the queue, using the wait/notify
	 * mechanism
	 */
	public void waitForElement()
	{
		// Same monitor as the synchronized methods, so the notifyAll in enqueue wakes this wait.
		synchronized (this)
		{
			try
			{
				// if queue is empty wait
				if (queue.size() == 0)
				{
					firstEventTime = 0;
				}

				// enter wait loop
				while (queue.size() == 0)
				{
					wait();
				}
			}
			catch (InterruptedException e)
			{
				// Passes a wakeup on to another waiter before the interrupt becomes an Error.
				notify();
				throw new Error("In waitForElement");
			}
		}
	}

	/** store a new event in the queue */
	public synchronized boolean enqueue(Object event)
	{
		if (event == null)
		{
			// a null event is rejected with an undeclared exception
			throw EventQueue.<RuntimeException>sneakyThrow(new Exception());
		}

		boolean res = false;
		// Any exception here, including a failed requireTrue, is swallowed and the method returns
		// false.
		try
		{
			boolean added = queue.add(event);
			// Lowest-priority events never start the first-event timer.
			if (firstEventTime == 0 && !isLowestPriority(event))
			{
				// mark time of first event
				firstEventTime = SystemUtils.getAdjustedTimeMillis();
			}

			SystemUtils.requireTrue(added);

			notifyAll();// updates the fact that the element is added to the
						// queue
			res = true;
		}
		catch (Exception ex)
		{
		}

		return res;
	}

	public synchronized long getFirstEventTime()
	{
		return firstEventTime;
	}

	public void addEvent(Object event)
	{
		enqueue(event);
	}

	/**
	 * Takes the first event in the queue and returns it.
	 */
	public synchronized Object dequeue()
	{
		boolean isLowestPriority;
		
		// take the first element
		Object res = queue.poll();

		// check if the element's priority is lowest
		isLowestPriority = isLowestPriority(res);

		// a lowest-priority event resets the first event time
		if (isLowestPriority)
		{
			firstEventTime = 0;
		}

		return res;
	}

	public synchronized void clear()
	{
		queue.clear();
	}

	public synchronized boolean isEmpty()
	{
		return queue.isEmpty();
	}

	/**
	 * Never returns; the RuntimeException return type only lets callers write "throw" at the call
	 * site.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
