/*
 * A task that, when run, asks the shared tab control handler to redo placement layout for the
 * stored tab control.
 */
package com.torrazo.unipaas.gui.low;

import com.torrazo.controls.MgTabControl;

class DeferredTabLayout implements Runnable {
    final TabControlHandler owner;
    final MgTabControl tabControl;

    DeferredTabLayout(TabControlHandler owner, MgTabControl tabControl) {
        this.owner = owner;
        this.tabControl = tabControl;
    }

    @Override
    public void run() {
        // This runs placement layout again, which posts a new delayed retry while the control
        // still has no row.
        TabControlHandler.getInstance().handleEvent(EventType.PLACEMENT_LAYOUT, tabControl, null);
    }
}
