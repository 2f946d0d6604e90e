// Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessagingService: Firebase Cloud Messaging
// is a push service reached through Google Play services, which is not here. As the real service does, it
// takes each intent it is started with as a received message (its extras, see RemoteMessage) and hands it
// to onMessageReceived; so a message "arrives" when something starts the service with such an intent.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null)
			onMessageReceived(new RemoteMessage(intent.getExtras()));
		stopSelfResult(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * called for each received message
	 */
	public void onMessageReceived(RemoteMessage message) {
	}
}
