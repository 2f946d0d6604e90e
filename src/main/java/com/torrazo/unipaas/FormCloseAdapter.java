/*
 * Routes FormHandler.closeForm, reached from EventHub.onResized, to the installer's
 * notifyFormChanged. Any exception is printed and dropped.
 */
package com.torrazo.unipaas;

import com.torrazo.richclient.gui.ControlAttributes;

class FormCloseAdapter implements FormHandler {
    final CallbackInstaller installer;

    FormCloseAdapter(CallbackInstaller installer) {
        this.installer = installer;
    }

    @Override
    public void closeForm(ControlAttributes form) {
        try {
            installer.notifyFormChanged(form);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
