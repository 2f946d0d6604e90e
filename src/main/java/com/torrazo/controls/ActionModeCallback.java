package com.torrazo.controls;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The text selection menu (cut, copy, paste) of a text box: it is offered only while the text box
 * can be edited; the items are handled by the text box itself.
 */
class ActionModeCallback implements ActionMode.Callback {
	final MgTextBox textBox;

	ActionModeCallback(MgTextBox textBox) {
		this.textBox = textBox;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		return textBox.isEnabled();
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		if (!textBox.isFocusable()) {
			menu.removeItem(android.R.id.cut);
			menu.removeItem(android.R.id.paste);
		}
		return true;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		boolean handled = textBox.onTextContextMenuItem(item.getItemId());
		if (handled) {
			mode.finish();
		}
		return handled;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
	}
}
