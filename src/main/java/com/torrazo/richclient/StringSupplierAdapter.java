package com.torrazo.richclient;

import com.torrazo.http.RequestIdProvider;

// Supplies the request id of the client application to the HTTP layer.
class StringSupplierAdapter implements RequestIdProvider {
    final ClientApp app;

    StringSupplierAdapter(ClientApp clientApp) {
        app = clientApp;
    }

    @Override
    public String getRequestId() {
        // The id is read on each call, so the current request id is always used.
        return app.getRequestId();
    }

}
