/*
 * Declares no members; implementing it tags a type without adding any methods.
 */
package com.torrazo.unipaas;

public interface MenuRefreshMarker {
}
