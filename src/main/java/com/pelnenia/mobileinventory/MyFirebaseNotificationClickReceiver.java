/*
 * When a notification is clicked, only the newest kept push message is sent to the core
 * application as a GCM-message event, and then the shared list is emptied.
 */
package com.pelnenia.mobileinventory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torrazo.core.CoreApplication;

public class MyFirebaseNotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        if (!MyFirebaseMessagingService.messages.isEmpty()) // the kept messages are lost with the process
        CoreApplication.getInstance().invokeExternalEvent("GCM-message:" + MyFirebaseMessagingService.messages.get(MyFirebaseMessagingService.messages.size() - 1));
        // The list is cleared even when it was already empty.
        MyFirebaseMessagingService.messages.clear();

    }

}
