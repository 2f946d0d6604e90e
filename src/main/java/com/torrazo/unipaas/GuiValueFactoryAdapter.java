/*
 * Lets a CallbackInstaller serve as a GuiValueFactory: toGuiValue hands the key to resolveGuiAv,
 * not getAvFromRecord, and returns its result as is.
 */
package com.torrazo.unipaas;

import com.torrazo.unipaas.gui.MenuItemStore;

class GuiValueFactoryAdapter implements GuiValueFactory {
    final CallbackInstaller installer;

    GuiValueFactoryAdapter(CallbackInstaller installer) {
        this.installer = installer;
    }

    @Override
    public MenuItemStore toGuiValue(Object key) {
        return installer.resolveGuiAv(key);
    }
}
