/*
 * Handles communication errors by ignoring them: it never requests a retry and never reports
 * itself pending.
 */
package com.torrazo.richclient.communications;

import com.torrazo.http.StatusListener;

public class NoRetryErrorHandler implements StatusListener {
	
	@Override
	public void onError(String context, Exception e) {
	}

	@Override
	public boolean shouldRetry() {
		return false;
	}
	
	@Override
	public boolean isPending() {
		return false;
	}
}
