/*
 * Turns each incoming push message into a text and a title, appends the text to the shared
 * messages list and posts a single notification whose number is the list's size. The text comes
 * from the notification body, else the data entry "message", else the whole data map in its string
 * form. A message that yields no text is dropped. The title falls back from the notification title
 * to the data entry "title" and then to the app's label. Tapping and dismissing the notification
 * are delivered as broadcasts to the two receiver classes.
 */
package com.pelnenia.mobileinventory;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Receives the push messages: each message is kept in {@link #messages} and shown as a notification.
 * Tapping the notification raises the external event "GCM-message:&lt;last message&gt;"
 * (MyFirebaseNotificationClickReceiver), dismissing it drops the kept messages
 * (MyFirebaseNotificationDismissReceiver).
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static final String CHANNEL_ID = "push_messages";
    /**
     * Every message is posted under this one id, so a new message replaces the notification
     * already shown instead of adding another.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * the messages received since the notification was last tapped or dismissed
     */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String title = null;
        String text = null;
        // A data-only message has no notification part, so getNotification returns null and both
        // title and text must come from the data map.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            title = notification.getTitle();
            text = notification.getBody();
        }
        Map<String, String> data = remoteMessage.getData();
        if (text == null)
            text = data.get("message");
        // Any data at all still gives a text: the map's own string form, with every key and value.
        if (text == null && !data.isEmpty())
            text = data.toString();
        // Neither a body nor any data: the message is neither kept in the list nor notified.
        if (text == null)
            return;
        // A "title" entry is used whenever its key is present; the app's label is only the last
        // fallback.
        if (title == null)
            title = data.containsKey("title") ? data.get("title") : getApplicationInfo().loadLabel(getPackageManager()).toString();

        // Added before the notification is built, so that setNumber below counts this message too.
        messages.add(text);
        showNotification(title, text);
    }

    /**
     * shows the message; its tap and its dismissal are broadcast to the two receivers
     */
    private void showNotification(String title, String text) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the service nothing is posted, but the message stays in the list.
        if (manager == null)
            return;

        Notification.Builder builder;
        // Channels are required from Android O on; creating a channel that already exists with the
        // same values does nothing, so repeating it for every message is fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else
            builder = new Notification.Builder(this);

        // FLAG_UPDATE_CURRENT makes a repeated request update the existing pending intent instead
        // of adding another; FLAG_IMMUTABLE keeps the receivers' intents from being changed by
        // whoever fires them.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        // Request codes 0 and 1 and the two target classes keep the click and dismiss pending
        // intents apart, so neither replaces the other.
        PendingIntent clickIntent = PendingIntent.getBroadcast(this, 0,
                new Intent(this, MyFirebaseNotificationClickReceiver.class), flags);
        PendingIntent dismissIntent = PendingIntent.getBroadcast(this, 1,
                new Intent(this, MyFirebaseNotificationDismissReceiver.class), flags);

        // setAutoCancel removes the notification once it is tapped; setNumber shows how many
        // messages are kept at this moment.
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(text)
                .setNumber(messages.size())
                .setAutoCancel(true)
                .setContentIntent(clickIntent)
                .setDeleteIntent(dismissIntent);
        // Posting under the fixed id replaces any notification this service showed before.
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
