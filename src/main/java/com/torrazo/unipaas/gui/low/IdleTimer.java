package com.torrazo.unipaas.gui.low;

import android.os.Handler;

import com.torrazo.unipaas.gui.CursorType;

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
    handler = new Handler();
    handler.postDelayed(tickTask, 50);
    idle = true;
    running = true;
  }

  final void setIdleState(boolean state, long timeoutMs)
  {
    if (!state && idle)
    {
      idle = false;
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

  final void reset()
  {
    pendingCursor = false;
    cursorTarget = null;
  }

  public synchronized void setCursor(CursorType cursor)
  {
    pendingCursor = true;
    cursorTarget = cursor;
  }

  public void setSuspended(boolean newSuspended)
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

  public boolean isSuspended()
  {
    return suspended;
  }

  // Restarts the periodic check if it had stopped.
  public synchronized void setRunning(boolean newRunning)
  {
    boolean oldRunning = running;
    running = newRunning;
    if (!oldRunning)
       handler.postDelayed(tickTask, 50);
  }

  public void hideCursor()
  {
    setBusy(false, 0);
  }

  public void resetCursor() {
    setRunning(false);
    setIdle(true);
  }
}
