/*
 * Drops every push message kept by the messaging service when its notification is dismissed.
 */
package com.pelnenia.mobileinventory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyFirebaseNotificationDismissReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
            MyFirebaseMessagingService.messages.clear();
    }
}
