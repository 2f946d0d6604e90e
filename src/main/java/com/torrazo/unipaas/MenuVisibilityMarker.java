/*
 * Declares no members, so implementing it only tags a type, adding no behaviour.
 */
package com.torrazo.unipaas;

public interface MenuVisibilityMarker {
}
