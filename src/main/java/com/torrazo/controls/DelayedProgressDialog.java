/*
 * A non-cancelable dialog containing only a spinner that can appear after a delay. A delay of zero
 * shows the spinner at once. Any other delay starts it invisible and posts ShowProgressTask to a
 * Handler to reveal it later. The dialog dims nothing behind it. release cancels the pending task,
 * clears progressBar so a late task does nothing, and dismisses the dialog.
 */
package com.torrazo.controls;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.torrazo.core.R;

public class DelayedProgressDialog extends Dialog {
	Runnable showTask = new ShowProgressTask(this);
	private Handler handler = null;
	View progressBar;
	
	public DelayedProgressDialog(Context context,long delay) {
		super(context, R.style.Spinner);

		progressBar = new ProgressBar(context);
		this.addContentView(progressBar,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		  WindowManager.LayoutParams lp = this.getWindow().getAttributes();
	        lp.dimAmount = 0f; // Dim level. 0.0 - no dim, 1.0 - completely opaque
	        this.getWindow().setAttributes(lp);
	        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	      
		setCancelable(false);
		scheduleShow(delay);
	
	}

	/**
	 * The dialog is returned even when showing fails with BadTokenException, so the caller can
	 * still release it.
	 */
	public static DelayedProgressDialog showProgress(Context context, long delayInMillis) {
		DelayedProgressDialog prog = new DelayedProgressDialog(context, delayInMillis);

		try {
			prog.show();
		} catch (WindowManager.BadTokenException e) {
			// The window is no longer valid; the dialog is returned unshown.
		}

		return prog;
	}

	private void scheduleShow(long delay) {

		if (delay == 0) {
			progressBar.setVisibility(View.VISIBLE);
		}
		
		else {
			progressBar.setVisibility(View.INVISIBLE);
			postShowDelayed(delay);
		}
	}

	private void postShowDelayed(long delayInMillis) {
		// A no-argument Handler binds to the calling thread's Looper, so the dialog must be
		// constructed on a thread that has one.
		handler = new Handler();
		handler.postDelayed(showTask, delayInMillis);
	}

	public void release() {
		progressBar = null;
		if (handler != null) {
			// The pending reveal is removed before dismissing, so the spinner is not shown after
			// release.
			handler.removeCallbacks(showTask);
		}
		handler = null;
		dismiss(); // the wait is over: the dialog leaves the screen
	}

}
