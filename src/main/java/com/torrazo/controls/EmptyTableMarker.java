/*
 * An empty package-private class with no members or behavior of its own.
 */
package com.torrazo.controls;

class EmptyTableMarker
{
}
