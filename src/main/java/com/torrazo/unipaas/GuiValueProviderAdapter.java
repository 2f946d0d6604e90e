/*
 * Lets a CallbackInstaller serve as a GuiValueProvider: provideValue hands the key to
 * getAvFromRecordAlt and returns its MenuItemStore as is.
 */
package com.torrazo.unipaas;

import com.torrazo.unipaas.gui.MenuItemStore;

class GuiValueProviderAdapter implements GuiValueProvider {
    final CallbackInstaller installer;

    GuiValueProviderAdapter(CallbackInstaller installer) {
        this.installer = installer;
    }

    @Override
    public MenuItemStore provideValue(Object key) {
        return installer.getAvFromRecordAlt(key);
    }
}
