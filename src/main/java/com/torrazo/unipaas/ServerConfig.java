package com.torrazo.unipaas;

import android.net.Uri;

import com.torrazo.richclient.ClientApp;

/**
 * The address of the application server, as the execution properties give it.
 */
public final class ServerConfig {

    private ServerConfig() {
    }

    /**
     * @return the protocol of the server's address ("http" or "https")
     */
    public static String getProtocol() {
        Uri uri = ClientApp.getInstance().getServerUri();
        return uri != null ? uri.getScheme() : null;
    }

    /**
     * @return the host of the server's address, with its port when it has one
     */
    public static String getServerName() {
        Uri uri = ClientApp.getInstance().getServerUri();
        return uri != null ? uri.getEncodedAuthority() : null;
    }
}
