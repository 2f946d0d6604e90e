/*
 * Reports whether the device has a connected default network, using the CoreApplication instance
 * as the context through which ConnectivityManager is reached.
 */
package com.torrazo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torrazo.core.CoreApplication;

public final class NetworkUtils {

	private NetworkUtils() {
	}

	/**
	 * @return true if the device has a connected network
	 */
	@SuppressWarnings("deprecation")
	public static boolean isNetworkAvailable() {
		Context context = CoreApplication.getInstance();
		// Without an application instance there is no context to ask, so the device counts as
		// offline.
		if (context == null)
			return false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when there is no default network, and a network that is
		// still connecting counts as unavailable.
		return info != null && info.isConnected();
	}
}
