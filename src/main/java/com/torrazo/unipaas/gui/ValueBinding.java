package com.torrazo.unipaas.gui;

/**
 * Binds the value of a control to a data source (see GuiBridge.bindValue).
 */
public interface ValueBinding {
}
