/*
 * When a dialog closes, wakes one thread waiting on the message mutex and clears the current
 * dialog.
 */
package com.torrazo.core;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
	@Override
	public void onDismiss(DialogInterface dialog) {
		MessageDialog.notifyMessageWaiter();
		CoreApplication.getInstance().currentDialog = null;
	}
}
