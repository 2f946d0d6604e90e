/*
 * Lets a CallbackInstaller serve as a MenuValueHandler: each menu value call passes the control,
 * index and value, in that order, to the installer's checkControlValue.
 */
package com.torrazo.unipaas;

import com.torrazo.richclient.gui.Control;

class MenuValueHandlerAdapter implements MenuValueHandler {
    final CallbackInstaller installer;

    MenuValueHandlerAdapter(CallbackInstaller installer) {
        this.installer = installer;
    }

    @Override
    public void handleMenuValue(Control control, int index, String value) {
        installer.checkControlValue(control, index, value);
    }
}
