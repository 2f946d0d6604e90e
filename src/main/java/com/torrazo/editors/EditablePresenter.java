/*
 * Presenter over a View that also carries a public EditorCallback listener field.
 */
package com.torrazo.editors;

import android.view.View;

public class EditablePresenter extends ViewPresenter {
	public EditorCallback listener;

	public EditablePresenter(View view) {
		super(view);
	}
	
	
}
