package com.torrazo.richclient;

import com.torrazo.http.ConnectionFlagProvider;

// Reports to the HTTP layer whether a connection is allowed.
class BooleanSupplierAdapter implements ConnectionFlagProvider {
    final ClientApp app;

    /**
     * The flag is read on every call, so changes in the app apply at once.
     */
    BooleanSupplierAdapter(ClientApp clientApp) {
        app = clientApp;
    }

    @Override
    public boolean isAllowed() {
        return app.isConnectionAllowed();
    }

}
