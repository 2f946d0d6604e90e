/*
 * Checks that the messaging service keeps each received message's text in its static list and
 * posts a notification, and that the notification's tap and delete intents act on that list. Each
 * test hands the service an intent shaped like a Firebase delivery. It reads the posted
 * notification from the Robolectric notification shadow, then fires that notification's pending
 * intents. ZBarActivityTest.takeExternalEvent shows what reached the runtime. Setup resets the
 * shared static state, so tests don't depend on their order.
 */
package com.pelnenia.mobileinventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.EventBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

/** A push message arrives at the messaging service, is kept and notified; tapping or dismissing the notification reaches the receivers. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

	private ShadowNotificationManager notifications;

	@Before
	public void wireRuntime() {
		// The client instance and the kept messages are static, so they are reset here; otherwise
		// messages from an earlier test would leak into the toString assertions.
		ClientApp.clearInstance();
		new EventBridge(); // as ClientApp.start does
		MyFirebaseMessagingService.messages.clear();
		Context context = RuntimeEnvironment.getApplication();
		notifications = Shadows.shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** a message arrives as Firebase hands it to the service: an intent with the message's extras */
	private static void receive(Intent message) {
		// create() must run before startCommand so the service exists when the intent arrives;
		// flags 0 and start id 1 are arbitrary.
		Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
	}

	private static void fire(PendingIntent pending) throws Exception {
		pending.send();
		// send() only queues the intent, so idling the main looper lets its receiver run before
		// the assertions.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aPushMessageIsKeptNotifiedAndItsTapReachesTheRuntime() throws Exception {
		receive(new Intent().putExtra("gcm.notification.title", "Stock").putExtra("gcm.notification.body", "Shelf 4 is empty"));

		assertEquals("[Shelf 4 is empty]", MyFirebaseMessagingService.messages.toString());
		Notification shown = notifications.getAllNotifications().get(0);
		assertEquals("Stock", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Shelf 4 is empty", shown.extras.getString(Notification.EXTRA_TEXT));

		fire(shown.contentIntent);
		assertEquals("GCM-message:Shelf 4 is empty", ZBarActivityTest.takeExternalEvent());
		// A tap both sends the event and empties the kept messages.
		assertTrue(MyFirebaseMessagingService.messages.isEmpty());
	}

	@Test
	public void dataMessagesAreNotifiedTooAndDismissalDropsTheKeptMessages() throws Exception {
		receive(new Intent().putExtra("message", "Order 12 shipped").putExtra("title", "Orders"));
		receive(new Intent().putExtra("from", "sender-1")); // no text: neither kept nor notified
		assertEquals("[Order 12 shipped]", MyFirebaseMessagingService.messages.toString());
		Notification shown = notifications.getAllNotifications().get(0);
		// A count of one shows the second, textless intent added no notification.
		assertEquals(1, notifications.size());
		assertEquals("Orders", shown.extras.getString(Notification.EXTRA_TITLE));

		fire(shown.deleteIntent);
		assertTrue(MyFirebaseMessagingService.messages.isEmpty());
		assertNull(ZBarActivityTest.takeExternalEvent());
	}

	@Test
	public void aTapSendsTheLastMessageAndATapWithNoKeptMessageSendsNothing() throws Exception {
		receive(new Intent().putExtra("message", "first"));
		receive(new Intent().putExtra("message", "second"));
		// The first notification's tap intent is kept and fired twice, and the first tap sends
		// only the latest kept message.
		PendingIntent tap = notifications.getAllNotifications().get(0).contentIntent;
		fire(tap);
		assertEquals("GCM-message:second", ZBarActivityTest.takeExternalEvent());

		// the kept messages are lost with the process while the notification stays
		fire(tap);
		// The first tap emptied the kept messages, so this tap finds none and no event is taken.
		assertNull(ZBarActivityTest.takeExternalEvent());
	}
}
