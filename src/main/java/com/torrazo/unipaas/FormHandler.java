/*
 * Callback that EventHub.onResized calls with a form; CallbackInstaller installs a
 * FormCloseAdapter here.
 */
package com.torrazo.unipaas;

import com.torrazo.richclient.gui.ControlAttributes;

public interface FormHandler {
    void closeForm(ControlAttributes form);
}
