package com.torrazo.richclient;

import com.torrazo.http.HeaderLookup;

// Looks up values for the HTTP layer through the client application.
class UrlResolverAdapter implements HeaderLookup {
    final ClientApp app;

    UrlResolverAdapter(ClientApp clientApp) {
        app = clientApp;
    }

    @Override
    public String lookup(String url) {
        // Passes the URL unchanged to ClientApp.lookupHeader on every call.
        return app.lookupHeader(url);
    }

}
