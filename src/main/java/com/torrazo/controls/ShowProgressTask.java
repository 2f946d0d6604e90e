/*
 * Delayed task that reveals the progress dialog's spinner; once release has cleared progressBar,
 * it does nothing.
 */
package com.torrazo.controls;

import android.view.View;

class ShowProgressTask implements Runnable {

	final DelayedProgressDialog dialog;
	
	ShowProgressTask(DelayedProgressDialog dialog) {

		this.dialog = dialog;
	}
	@Override
	public void run() {
   	if(dialog.progressBar != null){
		dialog.progressBar.setVisibility(View.VISIBLE);	
	}

	}
}
