package com.torrazo.unipaas.gui.low;

import com.torrazo.core.CoreApplication;
import com.torrazo.util.SystemUtils;

public abstract class UiRunnerBase {

  private boolean started;

  /**
   * Posts a callback to the GUI thread.
   */
  public void postToUi(Runnable callback) {
    // The started check is skipped while AppController is restarting.
    if (!AppController.restarting)
      SystemUtils.requireTrue(started);
    CoreApplication.getInstance().currentActivity.runOnUiThread(callback);
  }

  /**
   * Posts a callback to the GUI thread and waits until it signals completion.
   */
  public synchronized void runOnUiAndWait(Runnable callback) {
    SystemUtils.requireTrue(started);

    // The method lock keeps one waiter per runner; wait() releases only AppController.lock.
    synchronized (AppController.lock) {
      // Reset before posting, so a stale true cannot end the wait early.
      AppController.uiDone = false;
      CoreApplication.getInstance().currentActivity.runOnUiThread(callback);
      try {
        while (!AppController.uiDone)
          AppController.lock.wait();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Marks the GUI as started. Must run on the GUI thread.
   */
  public void markStarted() {
    SystemUtils.requireTrue(!started && SystemUtils.isGuiThread());
    started = true;
  }

  public boolean isStarted() {
    return started;
  }
}
