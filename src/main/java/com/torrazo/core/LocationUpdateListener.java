/*
 * One-shot location receiver. On the first update it unregisters itself, stores the location in
 * the application's g_mg_value and wakes a thread waiting on g_LocationMutex. Status and provider
 * callbacks do nothing.
 */
package com.torrazo.core;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.torrazo.util.AppLogger;

class LocationUpdateListener implements LocationListener {
	final CoreApplication app;

	LocationUpdateListener(CoreApplication app) {
		this.app = app;
	}

	@Override
	public void onLocationChanged(Location location) {
		synchronized (app.g_LocationMutex) {
			try {
				app.g_locManager.removeUpdates(app.locationListener);
				CoreApplication.getInstance().g_mg_value.location = location;
				// notify needs the monitor held, hence the synchronized block, and it wakes one
				// waiter.
				app.g_LocationMutex.notify();
			} catch (SecurityException e) {
				AppLogger.getInstance().logError("Missing permission: " + e.getMessage());
			}
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
