// Stand-in for Firebase's com.google.firebase.messaging.RemoteMessage: a push message as Firebase Cloud
// Messaging delivers it. Here it is read from the extras of the intent that reaches the messaging service
// (as Firebase's own service does): "from", the notification's "gcm.notification.title" and
// "gcm.notification.body", and every other string extra as the data payload.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

	static final String KEY_FROM = "from";
	static final String KEY_TITLE = "gcm.notification.title";
	static final String KEY_BODY = "gcm.notification.body";

	private final Bundle bundle;

	public RemoteMessage(Bundle bundle) {
		this.bundle = bundle != null ? bundle : new Bundle();
	}

	/**
	 * @return the sender of the message
	 */
	public String getFrom() {
		return bundle.getString(KEY_FROM);
	}

	/**
	 * @return the data payload: the string extras that are not Firebase's own keys
	 */
	public Map<String, String> getData() {
		Map<String, String> data = new HashMap<String, String>();
		for (String key : bundle.keySet()) {
			// Firebase's own getData also leaves out "message_type". In this stub that key stays
			// in the data.
			if (KEY_FROM.equals(key) || key.startsWith("google.") || key.startsWith("gcm.") || "collapse_key".equals(key))
				continue;
			Object value = bundle.get(key);
			if (value instanceof String)
				data.put(key, (String) value);
		}
		return data;
	}

	/**
	 * @return the notification part of the message, or null when it has none
	 */
	public Notification getNotification() {
		if (bundle.getString(KEY_TITLE) == null && bundle.getString(KEY_BODY) == null)
			return null;
		return new Notification(bundle.getString(KEY_TITLE), bundle.getString(KEY_BODY));
	}

	public static class Notification {
		private final String title;
		private final String body;

		Notification(String title, String body) {
			this.title = title;
			this.body = body;
		}

		public String getTitle() {
			return title;
		}

		public String getBody() {
			return body;
		}
	}
}
