package com.torrazo.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A started service that keeps the process of the application alive while its windows are in the
 * background. The running instance is kept in {@link CoreApplication#HolderService}.
 */
public class PopUpService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		CoreApplication.getInstance().HolderService = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		if (CoreApplication.getInstance().HolderService == this) {
			CoreApplication.getInstance().HolderService = null;
		}
		super.onDestroy();
	}
}
