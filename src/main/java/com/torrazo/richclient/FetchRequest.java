package com.torrazo.richclient;

// URL to fetch and where it came from.
class FetchRequest {
    /**
     * Set after construction; only COMMAND_LINE makes the fetch save the URL.
     */
    StartupSource source;
    String url;
    final ClientApp app;

    FetchRequest(ClientApp clientApp) {
        app = clientApp;
    }

}
