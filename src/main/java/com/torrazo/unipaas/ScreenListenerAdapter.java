/*
 * Lets a CallbackInstaller serve as a ScreenListener, passing menu entry, form and isMini to
 * notifyScreenChange; DateTimeFormats.getScreenListener builds its own listener that goes to the
 * menu manager instead.
 */
package com.torrazo.unipaas;

import com.torrazo.richclient.gui.ControlAttributes;
import com.torrazo.unipaas.gui.MenuManager;

class ScreenListenerAdapter implements ScreenListener {
    final CallbackInstaller installer;

    ScreenListenerAdapter(CallbackInstaller installer) {
        this.installer = installer;
    }

    @Override
    public void onScreenChange(MenuManager menuEntry, ControlAttributes form, boolean isMini) {
        installer.notifyScreenChange(menuEntry, form, isMini);
    }
}
