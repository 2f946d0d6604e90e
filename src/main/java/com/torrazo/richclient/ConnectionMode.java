/*
 * Lists the three connection states: uninitialized, remote and local.
 */
package com.torrazo.richclient;

public enum ConnectionMode {
    UNINITIALIZED,
    REMOTE,
    LOCAL
}
