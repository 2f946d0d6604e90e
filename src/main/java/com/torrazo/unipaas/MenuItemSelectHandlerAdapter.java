/*
 * Lets a CallbackInstaller serve as a MenuItemSelectHandler: each selection passes the control and
 * its number, named progress, to showStatusLabel rather than showStatus.
 */
package com.torrazo.unipaas;

import com.torrazo.richclient.gui.Control;

class MenuItemSelectHandlerAdapter implements MenuItemSelectHandler {
    final CallbackInstaller installer;

    MenuItemSelectHandlerAdapter(CallbackInstaller installer) {
        this.installer = installer;
    }

    @Override
    public void handleItemSelect(Control control, int progress) {
        installer.showStatusLabel(control, progress);
    }
}
