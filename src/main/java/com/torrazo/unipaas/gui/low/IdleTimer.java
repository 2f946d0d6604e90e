package com.torrazo.unipaas.gui.low;

import android.os.Handler;

import com.torrazo.unipaas.gui.CursorType;

/**
 * Tracks idle versus busy, polled by IdleCheckTask every 50 ms on the Handler of the constructing
 * thread.
 */
public class IdleTimer
{
  private Runnable tickTask;
  private boolean suspended;
  Handler handler;
  boolean pendingCursor;
  CursorType cursorTarget;
  boolean running;
  private boolean idle;

  public IdleTimer()
  {
    suspended = false;
    tickTask = new IdleCheckTask(this);
    // Binds to the calling thread's Looper, so construct on a thread that has one.
    handler = new Handler();
    handler.postDelayed(tickTask, 50);
    idle = true;
    running = true;
  }

  final void setIdleState(boolean state, long timeoutMs)
  {
    // Acts only on a change of state; timeoutMs is used only when leaving idle.
    if (!state && idle)
    {
      idle = false;
      // The flag flips now; the busy indicator follows in a posted task.
      handler.post(new DelayedIdleSetter(this, timeoutMs));
    }
    else
    {
      if (state && !idle)
      {
        handler.post(new ResumeIdleTask(this));
        idle = true;
      }
    }

  }

  final void setIdle(boolean state)
  {
    setIdleState(state, 0);
  }

  final void clear()
  {
    pendingCursor = false;
    cursorTarget = null;
  }

  public synchronized void setCursor(CursorType cursor)
  {
    pendingCursor = true;
    cursorTarget = cursor;
  }

  public void setFilterSuspended(boolean newSuspended)
  {
    suspended = newSuspended;
  }

  public void setBusy(boolean busy, long timeoutMs)
  {
    new WebBrowserCommand().apply(busy, timeoutMs);
  }

  public boolean isIdle()
  {
    return idle;
  }

  public boolean isFilterSuspended()
  {
    return suspended;
  }

  // Restarts the periodic check if it had stopped.
  public synchronized void start(boolean newRunning)
  {
    boolean oldRunning = running;
    running = newRunning;
    // Posting only when stopped keeps a running timer from getting a second tick chain.
    if (!oldRunning)
       handler.postDelayed(tickTask, 50);
  }

  public void hideCursor()
  {
    setBusy(false, 0);
  }

  public void stop() {
    start(false);
    setIdle(true);
  }

  private boolean hasRun;
  private boolean refreshed;

  /**
   * @return true while the filter of the input takes effect (it runs and is not suspended)
   */
  public boolean isFilterEnabled()
  {
    return running && !suspended;
  }

  /**
   * Suspends the filter; when resumed, the idle state is set after the timeout.
   */
  public void setFilterSuspended(boolean newSuspended, long timeoutMs)
  {
    setFilterSuspended(newSuspended);
    if (!newSuspended)
      setIdleState(true, timeoutMs);
  }

  /**
   * Starts or stops the periodic check, keeping the idle state as it is.
   */
  public void setActive(boolean active)
  {
    start(active);
  }

  /**
   * Tells that a table is being refreshed: the application is not idle meanwhile.
   */
  public void setRefreshed(boolean refreshed)
  {
    this.refreshed = refreshed;
    // Clearing the flag leaves the idle state as it is.
    if (refreshed)
      setIdleState(false, 0);
  }

  public boolean hasRun()
  {
    return hasRun;
  }

  public void setHasRun(boolean hasRun)
  {
    this.hasRun = hasRun;
  }

  /**
   * Sets the idle state once (after the timeout when leaving the idle state).
   */
  public void run(boolean state, long timeoutMs)
  {
    hasRun = true;
    setIdleState(state, timeoutMs);
  }
}
