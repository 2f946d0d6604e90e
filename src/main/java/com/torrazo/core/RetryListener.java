/*
 * Retry handler in the neutral slot of the Abort/Retry/Ignore dialog: records result code 4, then
 * dismisses so the waiting thread is woken.
 */
package com.torrazo.core;

import android.content.DialogInterface;

import com.torrazo.unipaas.gui.LocationData;

final class RetryListener implements DialogInterface.OnClickListener {
     
 	final LocationData messageState;

	RetryListener(LocationData messageData) {
		this.messageState = messageData;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// Retry
		messageState.flags = 4;
		dialog.dismiss();
	}
	
}
