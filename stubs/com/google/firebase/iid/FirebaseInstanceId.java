// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId: Firebase Cloud Messaging is a push
// service reached through Google Play services, which is not here. The stand-in hands out a made token
// (not one a push server knows), the same one for the life of the process.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

	private static FirebaseInstanceId instance;

	private final String token;

	private FirebaseInstanceId() {
		token = UUID.randomUUID().toString().replace("-", "");
	}

	public static synchronized FirebaseInstanceId getInstance() {
		if (instance == null)
			instance = new FirebaseInstanceId();
		return instance;
	}

	/**
	 * @return the registration token of this app instance (made here, not issued by a push server)
	 */
	public String getToken() {
		return token;
	}
}
