package com.torrazo.editors;

import android.view.View;

/**
 * The editor of a table cell: the view it edits in and its validation.
 */
public interface EditorView {

	View getView();

	void validate();

	void detach();
}
