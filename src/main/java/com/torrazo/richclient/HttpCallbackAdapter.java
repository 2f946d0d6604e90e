package com.torrazo.richclient;

import com.torrazo.http.UnusedMarker;

// Marker listener bound to the client application.
class HttpCallbackAdapter implements UnusedMarker {
    final ClientApp app;

    /**
     * The application is kept for this object's lifetime; no method here reads it.
     */
    HttpCallbackAdapter(ClientApp clientApp) {
        app = clientApp;
    }

}
