package com.torrazo.richclient;

import com.torrazo.http.UnusedListener;

// Listener bound to the client application, with no callbacks of its own.
class EmptyCallbackAdapter implements UnusedListener {
    final ClientApp app;

    /**
     * The application is kept for this object's lifetime; no method here reads it.
     */
    EmptyCallbackAdapter(ClientApp clientApp) {
        app = clientApp;
    }

}
