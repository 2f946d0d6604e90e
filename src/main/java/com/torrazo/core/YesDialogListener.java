/*
 * Yes handler for the Yes/No/Cancel dialog: writes result code 6 into the shared LocationData,
 * then dismisses, which wakes the thread waiting on the message mutex.
 */
package com.torrazo.core;

import android.content.DialogInterface;

import com.torrazo.unipaas.gui.LocationData;

final class YesDialogListener implements DialogInterface.OnClickListener {
    
 	final LocationData messageState;

	YesDialogListener(LocationData messageData) {
		this.messageState = messageData;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// Yes
		messageState.flags = 6;
		dialog.dismiss();
	}
	
}
