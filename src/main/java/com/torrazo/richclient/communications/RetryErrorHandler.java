/*
 * Handles a communication error by showing the request URL and error message in a dialog and
 * remembering whether the user chose to retry, which shouldRetry later returns.
 */
package com.torrazo.richclient.communications;

import com.torrazo.http.StatusListener;
import com.torrazo.unipaas.GuiBridge;
import com.torrazo.util.DeviceInfo;

public class RetryErrorHandler implements StatusListener {
	
	private boolean retryRequested;
	
	@Override
	public void onError(String context, Exception e) {
		String Title = "Communication Error";
		String Msg1, Msg2, AllMsg;
		// Drops any query string, so only the part before the first question mark appears.
		String url = context.split("\\?")[0];
		Msg1 = url + DeviceInfo.LINE_SEPARATOR + DeviceInfo.LINE_SEPARATOR
			+ (e.getMessage() != null ? e.getMessage() : "") + DeviceInfo.LINE_SEPARATOR
			+ DeviceInfo.LINE_SEPARATOR;
		Msg2 = "Do you wish to retry connecting?";
		AllMsg = Msg1 + Msg2;
		
		// ask if the user wants to retry connecting (6 = yes)
		retryRequested = (GuiBridge.showDialogResult(null, Title, AllMsg, 260) == 6);
	}

	@Override
	public boolean shouldRetry() {
		return retryRequested;
	}

	@Override
	public boolean isPending() {
		return true;
	}
}
