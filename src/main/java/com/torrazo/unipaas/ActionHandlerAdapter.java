/*
 * Lets a CallbackInstaller serve as an ActionHandler. Each action callback goes to the installer's
 * handleAction with all eleven arguments in the same order, unchecked, and the installer's boolean
 * answer is returned unchanged.
 */
package com.torrazo.unipaas;

import com.torrazo.richclient.gui.Control;
import com.torrazo.richclient.gui.ControlAttributes;
import com.torrazo.unipaas.gui.ModifierKey;
import com.torrazo.util.Counters;

class ActionHandlerAdapter implements ActionHandler {
    final CallbackInstaller installer;

    ActionHandlerAdapter(CallbackInstaller installer) {
        this.installer = installer;
    }

    @Override
    public boolean handleAction(ControlAttributes ctx, Control ctl, ModifierKey modifier, int signal, int eventType,
            int param1, String param2, Counters counters, boolean row, String treeRow, boolean updateOnly) {
        return installer.handleAction(ctx, ctl, modifier, signal, eventType, param1, param2, counters, row, treeRow,
                updateOnly);
    }
}
