package com.torrazo.unipaas;

/** Marker interface. */
public interface ViewMarker {}
