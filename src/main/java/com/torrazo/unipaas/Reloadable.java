/*
 * Optional callback that EventHub.refresh invokes, and only when one is set.
 */
package com.torrazo.unipaas;

public interface Reloadable {
    void reload();
}
