/*
 * Ignore handler for the Abort/Retry/Ignore dialog: writes result code 5 into the shared
 * LocationData before dismissing, which triggers the waiter notification.
 */
package com.torrazo.core;

import android.content.DialogInterface;

import com.torrazo.unipaas.gui.LocationData;

final class IgnoreListener implements DialogInterface.OnClickListener {
    
 	final LocationData messageState;

	IgnoreListener(LocationData messageData) {
		this.messageState = messageData;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// Ignore
		messageState.flags = 5;
		dialog.dismiss();
	}
	
}
