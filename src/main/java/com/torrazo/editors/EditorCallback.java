/*
 * Empty interface that serves as the type of EditablePresenter's listener field.
 */
package com.torrazo.editors;

public interface EditorCallback {
}
