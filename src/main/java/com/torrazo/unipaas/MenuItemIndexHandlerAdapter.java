/*
 * Lets a CallbackInstaller serve as a MenuItemIndexHandler: each item index call passes the
 * control and the number, named progress, to showStatus.
 */
package com.torrazo.unipaas;

import com.torrazo.richclient.gui.Control;

class MenuItemIndexHandlerAdapter implements MenuItemIndexHandler {
    final CallbackInstaller installer;

    MenuItemIndexHandlerAdapter(CallbackInstaller installer) {
        this.installer = installer;
    }

    @Override
    public void handleItemIndex(Control control, int progress) {
        installer.showStatus(control, progress);
    }
}
