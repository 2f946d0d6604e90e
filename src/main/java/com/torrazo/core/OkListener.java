/*
 * OK handler for the OK/Cancel dialog: stores result code 1 in the shared LocationData, then
 * dismisses, which notifies the waiting thread.
 */
package com.torrazo.core;

import android.content.DialogInterface;

import com.torrazo.unipaas.gui.LocationData;

final class  OkListener implements DialogInterface.OnClickListener {
    
 	final LocationData messageState;

	OkListener(LocationData messageData) {
		this.messageState = messageData;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// OK
		messageState.flags = 1;
		dialog.dismiss();
	}
	
}
