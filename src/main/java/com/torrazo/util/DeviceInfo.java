/*
 * Maps a property key to a string about the device, app or JVM, reading from the CoreApplication
 * singleton, its current activity, Build and Settings. getDeviceProperty tests the key against a
 * fixed chain, mostly case-insensitive equality, with "device_location" matched by containment and
 * "device_udf" by prefix, and passes any unmatched key to System.getProperty. "device_uuid" goes
 * through getDeviceId2, which tries three sources in turn.
 */
package com.torrazo.util;

import android.content.Context;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.cache.CacheUtils;
import com.torrazo.unipaas.GuiBridge;
import com.torrazo.unipaas.gui.low.GuiUtils;

public class DeviceInfo {
	/**
	 * Read once at class load and put before the text from getStackTraceText.
	 */
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	public static String getDeviceId2() {
		String deviceId = Settings.Secure.getString(CoreApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
		// ANDROID_ID comes first; the telephony device id is asked for only when it is null.
		if (deviceId == null) {
			TelephonyManager tm = (TelephonyManager)CoreApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
		}
		// The fallback is always 15 characters: "35" then one digit per Build field, its length
		// mod 10, for 13 fields, so a 7-character MODEL contributes 7.
		if (deviceId == null) { 
			// fall back to a value derived from the build properties
			deviceId = "35"
			 + Build.BOARD.length()%10 + Build.BRAND.length()%10
			 + Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10
			 + Build.DISPLAY.length()%10 + Build.HOST.length()%10
			 + Build.ID.length()%10 + Build.MANUFACTURER.length()%10
			 + Build.MODEL.length()%10  + Build.PRODUCT.length()%10
			 + Build.TAGS.length()%10  + Build.TYPE.length()%10 + Build.USER.length()%10;
		}		

		return deviceId;
	}
	
	public static String getDeviceProperty(String prop) {
		String result;
		// Both default to 10 and change only in the "device_location" branch.
		int locationTimeout = 10;
		int directive = 10;
		if (prop.equalsIgnoreCase("device_orientation")) {
			int orientation = CoreApplication.getInstance().getResources().getConfiguration().orientation;
			switch (orientation) {
				case Configuration.ORIENTATION_PORTRAIT:
					result = "Portrait";
					break;
				case Configuration.ORIENTATION_LANDSCAPE:
					result = "Landscape";
					break;
				// Anything besides portrait or landscape, such as ORIENTATION_UNDEFINED, reports
				// "Undefined".
				default:
					result = "Undefined";
					break;
				}
		}
		else if (prop.equalsIgnoreCase("device_screen-width")) {
			DisplayMetrics dm = new DisplayMetrics();
			// Needs currentActivity to be set; the metrics come from its window's default display.
			CoreApplication.getInstance().currentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			result = String.format("%d",dm.widthPixels);
		}
		else if (prop.equalsIgnoreCase("device_screen-height")) {
			DisplayMetrics dm = new DisplayMetrics();
			CoreApplication.getInstance().currentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			result = String.format("%d",dm.heightPixels);
		}
		else if (prop.equalsIgnoreCase("device_dpi")) {
			DisplayMetrics dm = new DisplayMetrics();
			CoreApplication.getInstance().currentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm); 
			result = String.format("%d",dm.densityDpi);
		}
		else if (prop.equalsIgnoreCase("device_magic-version")) {
			result = String.format("%s","3.2.0.621");
		}
		else if (prop.equalsIgnoreCase("device_touch")) {
			int type = CoreApplication.getInstance().getResources().getConfiguration().touchscreen;
			// Only TOUCHSCREEN_NOTOUCH gives "0", so an undefined touchscreen type still reports
			// "1".
			result = type != Configuration.TOUCHSCREEN_NOTOUCH ? "1" : "0";
		}
		else if (prop.equalsIgnoreCase("device_model")) {
			result = Build.MODEL;
		}
		else if (prop.toLowerCase().contains("device_location")) {
			String[] s = prop.split("\\|");
			if (s.length == 1)
				locationTimeout = 10;
			else {
				try {
					// With only a timeout, as in "device_location|30", directive becomes 0 rather
					// than keeping 10.
					locationTimeout = s.length > 1 ? Integer.parseInt(s[1]) : 0;
					directive = s.length > 2 ? Integer.parseInt(s[2]) : 0;
				}
				catch (Exception e) {
					// A bad number resets the timeout to 10, and directive stays 10 because its
					// failing assignment never completes.
					locationTimeout = 10;
				}
			}
			Location location = GuiBridge.getLocation(locationTimeout, directive);
			if (location != null) {
				double latitude = location.getLatitude();
				double longitude = location.getLongitude();
				result = String.format("OK|%f|%f", latitude, longitude);
			}
			else {
				result = "location service is not available";
			}
		}
		else if (prop.equalsIgnoreCase("device_uuid")) {
			result = getDeviceId2();
		} 
		else if (prop.equalsIgnoreCase("device_os")) {
			result = "android";
		}
		else if (prop.equalsIgnoreCase("OS")) {
			prop = "os.name";
			result = System.getProperty(prop);
		} 
		else if (prop.equalsIgnoreCase("device_os-version")) {
			result =  Build.VERSION.RELEASE;
		} 
		else if (prop.equalsIgnoreCase("PATH")) {
			result =  CoreApplication.getInstance().getPackageResourcePath();
		}
		else if (prop.toLowerCase().startsWith("device_udf")) {
			String[] s = prop.split("\\|");
			// The key needs a name after "|", as in "device_udf|name"; without one, s[1] throws
			// ArrayIndexOutOfBoundsException.
			result = CoreApplication.getInstance().userDefinedFunction(s[1]);
		}
		else if (prop.equalsIgnoreCase("device_resource-folder")) {
			result = GuiBridge.getDisplaySettings().toString();
		}
		else if (prop.equalsIgnoreCase("device_physical-width")) {
			DisplayMetrics dm = new DisplayMetrics();
			CoreApplication.getInstance().currentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// 1080 pixels over a getDpiX of 420 gives 2.57..., written with one decimal as "2.6".
			result = String.format("%.1f",((float)dm.widthPixels)/GuiUtils.getDpiX());
		}
		else if (prop.equalsIgnoreCase("device_physical-height")) {
			DisplayMetrics dm = new DisplayMetrics();
			CoreApplication.getInstance().currentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			result = String.format("%.1f",((float)dm.heightPixels)/GuiUtils.getDpiY());
		}
		else if (prop.equalsIgnoreCase("temp")) {
			result = CacheUtils.getCacheRoot();
		} 
		else {
			// Any other key is read as a Java system property, giving null when unset.
			result = System.getProperty(prop);
		}
		return result;
	}

	/**
	 * returns the line separator followed by the current thread's stack trace array
	 * @return
	 */
	public static String getStackTraceText() {
		return LINE_SEPARATOR + Thread.currentThread().getStackTrace();
	}

}
