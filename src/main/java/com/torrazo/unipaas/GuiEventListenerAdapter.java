/*
 * Lets a CallbackInstaller serve as a GuiEventListener: each GUI event passes its menu store and
 * form, in that order, to the installer's refreshMenuControls.
 */
package com.torrazo.unipaas;

import com.torrazo.richclient.gui.ControlAttributes;
import com.torrazo.unipaas.gui.MenuItemStore;

class GuiEventListenerAdapter implements GuiEventListener {
    final CallbackInstaller installer;

    GuiEventListenerAdapter(CallbackInstaller installer) {
        this.installer = installer;
    }

    @Override
    public void onGuiEvent(MenuItemStore menuStore, ControlAttributes form) {
        installer.refreshMenuControls(menuStore, form);
    }
}
