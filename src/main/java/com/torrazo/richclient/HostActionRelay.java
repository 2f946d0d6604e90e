package com.torrazo.richclient;

import com.torrazo.richclient.gui.Control;
import com.torrazo.unipaas.MenuTextChangeListener;

// Forwards menu text changes of a control to the event bridge.
class HostActionRelay implements MenuTextChangeListener {
    final EventBridge host;

    HostActionRelay(EventBridge eventBridge) {
        host = eventBridge;
    }

    @Override
    public void onMenuTextChanged(Control control, String text) {
        // Sends text changes to postEventText; HostSecondaryRelay sends the same arguments to
        // postStatusEvent.
        host.postEventText(control, text);
    }
}
