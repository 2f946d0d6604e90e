/*
 * Connects EventHub.onClosing to CallbackInstaller.checkFormState, so it returns true only for an
 * unlocked, active, dirty form.
 */
package com.torrazo.unipaas;

import com.torrazo.richclient.gui.ControlAttributes;

class ValidatorAdapter implements GuiCheckHandler {
    final CallbackInstaller installer;

    ValidatorAdapter(CallbackInstaller installer) {
        this.installer = installer;
    }

    @Override
    public boolean checkGui(ControlAttributes ctx) {
        return installer.checkFormState(ctx);
    }
}
