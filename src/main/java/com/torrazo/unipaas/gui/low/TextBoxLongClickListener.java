/*
 * Passes a long click to handleViewTap and returns its result, which tells Android whether the
 * click was consumed.
 */
package com.torrazo.unipaas.gui.low;

import android.view.View;

class TextBoxLongClickListener implements View.OnLongClickListener {
	final TextBoxEventHandler handler;

	TextBoxLongClickListener(TextBoxEventHandler owner) {
		handler = owner;
	}

	@Override
	public boolean onLongClick(View v) {
		return handler.handleViewTap(v);
	}
}
