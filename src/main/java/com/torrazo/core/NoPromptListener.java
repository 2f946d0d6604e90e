/*
 * No handler for the Yes/No dialog: records result code 7 in the shared LocationData before
 * dismissing, so the waiter sees it once woken.
 */
package com.torrazo.core;

import android.content.DialogInterface;

import com.torrazo.unipaas.gui.LocationData;

final class NoPromptListener implements DialogInterface.OnClickListener {
     
 	final LocationData messageState;

	NoPromptListener(LocationData messageData) {
		this.messageState = messageData;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// No
		messageState.flags = 7;
		dialog.dismiss();
	}
	
}
