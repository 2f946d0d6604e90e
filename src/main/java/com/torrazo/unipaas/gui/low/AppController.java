/*
 * Holds the single application controller, which installs the idle-tracking input filter, closes
 * windows and exits the program. reset drops the instance and sets restarting, which lets
 * UiRunnerBase.postToUi skip its started check until markStarted clears the flag again.
 */
package com.torrazo.unipaas.gui.low;

import android.app.Activity;

import com.torrazo.core.CoreApplication;
import com.torrazo.unipaas.DateTimeFormats;
import com.torrazo.util.SystemUtils;

public class AppController extends UiRunnerBase {
  private static AppController instance;
  static boolean restarting;

  public static void reset() {
    if (instance != null)
      instance = null;
    restarting = true;
  }

  public static AppController getInstance() {
    if (instance == null) {
      synchronized (AppController.class) {
        if (instance == null)
          instance = new AppController();
      }
    }
    return instance;
  }

  private AppController() {
  }

  /**
   * Creates an IdleTimer, which starts its 50 ms periodic check on construction, makes it the
   * application filter, and then marks the base as started, so later markStarted calls skip this
   * step.
   */
  public void installFilter(boolean enabled) {
    IdleTimer flt = new IdleTimer();
    CoreApplication.getInstance().setFilter(flt);
    super.markStarted();
  }

  /**
   * Installs the input filter on the first start. Must run on the GUI thread.
   */
  @Override
  public void markStarted() {
    SystemUtils.requireTrue(SystemUtils.isGuiThread());
    if (!isStarted()) {
      installFilter(DateTimeFormats.isEnabled());
    }
    // Cleared on every call, which ends the relaxed check in postToUi.
    restarting = false;
  }

  public void exitProgram() {
    CoreApplication.getInstance().ExitProgram();
  }

  public void finishAllWindows(){
    
    if (CoreApplication.getInstance() != null && CoreApplication.getInstance().g_FormNumber !=null) {
      
      for (int i = CoreApplication.getInstance().g_Windows.size() - 1; i >= 0; i--) {
        ((Activity) CoreApplication.getInstance().g_Windows.get(i)).finish();
      }
      
    }
  }

  public static Object lock = new Object();
  public static boolean uiDone;
}
