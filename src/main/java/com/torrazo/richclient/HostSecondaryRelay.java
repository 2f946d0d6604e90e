package com.torrazo.richclient;

import com.torrazo.richclient.gui.Control;
import com.torrazo.unipaas.MenuTextHandler;

// Forwards menu text of a control to the event bridge as a status event.
class HostSecondaryRelay implements MenuTextHandler {
    final EventBridge host;

    HostSecondaryRelay(EventBridge eventBridge) {
        host = eventBridge;
    }

    @Override
    public void handleMenuText(Control control, String text) {
        // Sends the text to postStatusEvent; HostActionRelay uses postEventText for the same
        // arguments.
        host.postStatusEvent(control, text);
    }
}
