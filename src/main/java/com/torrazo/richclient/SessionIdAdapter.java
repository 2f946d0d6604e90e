package com.torrazo.richclient;

import com.torrazo.http.SessionIdProvider;

// Supplies the session id of the client application to the HTTP layer.
class SessionIdAdapter implements SessionIdProvider {
    final ClientApp app;

    SessionIdAdapter(ClientApp clientApp) {
        app = clientApp;
    }

    @Override
    public String getSessionId() {
        // The id is read on each call, so a changed session id is seen at once.
        return app.getSessionId();
    }

}
