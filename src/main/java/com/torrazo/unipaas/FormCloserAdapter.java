/*
 * Lets a CallbackInstaller serve as a MenuBarHandler: each handleMenuBar call passes its control
 * on to the installer's notifyControl.
 */
package com.torrazo.unipaas;

import com.torrazo.richclient.gui.Control;

class FormCloserAdapter implements MenuBarHandler {
    final CallbackInstaller installer;

    FormCloserAdapter(CallbackInstaller installer) {
        this.installer = installer;
    }

    @Override
    public void handleMenuBar(Control control) {
        installer.notifyControl(control);
    }
}
