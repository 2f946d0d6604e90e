/*
 * Lets a CallbackInstaller serve as a MenuItemStateHandler: each state call passes the control and
 * its number, named progress, to showStatusAlt.
 */
package com.torrazo.unipaas;

import com.torrazo.richclient.gui.Control;

class MenuItemStateHandlerAdapter implements MenuItemStateHandler {
    final CallbackInstaller installer;

    MenuItemStateHandlerAdapter(CallbackInstaller installer) {
        this.installer = installer;
    }

    @Override
    public void handleItemState(Control control, int progress) {
        installer.showStatusAlt(control, progress);
    }
}
