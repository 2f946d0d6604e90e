/*
 * Polls every 50 ms on the IdleTimer's handler while the timer runs. A pending cursor request is
 * handled first: a wait cursor sets busy, and an arrow cursor or a stopped timer sets idle,
 * clearing the request if the timer still runs. Other cursors change nothing.
 */
package com.torrazo.unipaas.gui.low;

import com.torrazo.core.CoreApplication;
import com.torrazo.unipaas.EventHub;
import com.torrazo.unipaas.gui.CursorType;
import com.torrazo.util.SystemUtils;

class IdleCheckTask implements Runnable {
  final IdleTimer owner;
  IdleCheckTask(IdleTimer tm) { owner = tm; };
  public void run() {
    try {
    if (owner.pendingCursor)
    {
      if (owner.cursorTarget != CursorType.ARROW && owner.running)
      {
        if (owner.cursorTarget == CursorType.WAITCURSOR)
        {
          owner.setIdle(false);
        }
      }
      else
      {
        // Arrow cursor or stopped: back to idle.
        owner.setIdle(true);
        if (owner.running) {
          owner.clear();
        }
      }
    }
    else
    {
      long lastInput = EventHub.getLastEventTime();
      boolean hasDialog = CoreApplication.getInstance().currentDialog != null && CoreApplication.getInstance().currentDialog.isShowing();
      if (lastInput != 0 && owner.running && !hasDialog)
      {
        // Example: an event 400 ms ago exceeds 300, so busy is set with a 1000 ms timeout; no
        // event yet, or a showing dialog, means idle.
        if ((SystemUtils.getAdjustedTimeMillis() - lastInput) > 300)
          owner.setIdleState(false, 1000);
      }
      else
        owner.setIdle(true);
    }
    if (owner.running) {
      owner.handler.postDelayed(this, 50);
    }
  } catch (Exception e) {
    e.printStackTrace();
    }
  }
}
