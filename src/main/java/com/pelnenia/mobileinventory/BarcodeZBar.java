/*
 * Opens the ZBarActivity screen from the activity that the core application records as current.
 */
package com.pelnenia.mobileinventory;

import android.content.Intent;

import com.torrazo.core.CoreApplication;

public class BarcodeZBar {
    public static void open() {
        Intent intent = new Intent(CoreApplication.getInstance().currentActivity, ZBarActivity.class);
        CoreApplication.getInstance().currentActivity.startActivity(intent);
    }
}
