/*
 * Lets a CallbackInstaller serve as a GuiValueConverter: toGuiValue hands the key to
 * getAvFromRecord and returns its MenuItemStore as is.
 */
package com.torrazo.unipaas;

import com.torrazo.unipaas.gui.MenuItemStore;

class GuiValueConverterAdapter implements GuiValueConverter {
    final CallbackInstaller installer;

    GuiValueConverterAdapter(CallbackInstaller installer) {
        this.installer = installer;
    }

    @Override
    public MenuItemStore toGuiValue(Object key) {
        return installer.getAvFromRecord(key);
    }
}
