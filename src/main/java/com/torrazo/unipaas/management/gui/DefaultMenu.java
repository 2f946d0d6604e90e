/*
 * A Control subclass that adds no fields or behavior of its own.
 */
package com.torrazo.unipaas.management.gui;

public class DefaultMenu extends Control {
}
