/*
 * Yes handler for the Yes/No dialog: stores result code 6 in the shared LocationData before
 * dismissing, so it is set when the waiter is notified.
 */
package com.torrazo.core;

import android.content.DialogInterface;

import com.torrazo.unipaas.gui.LocationData;

final class YesPromptListener implements DialogInterface.OnClickListener {
     
 	final LocationData messageState;

	YesPromptListener(LocationData messageData) {
		this.messageState = messageData;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// Yes
		messageState.flags = 6;
		dialog.dismiss();
	}
	
}
