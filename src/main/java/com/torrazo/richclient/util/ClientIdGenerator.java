package com.torrazo.richclient.util;

import com.torrazo.util.DeviceInfo;

/*
 * Creates a device client identification.
 * The id created from the device-id string.
 */
public class ClientIdGenerator {

	public static String createClientId() {
		String temp = String.format("%X",DeviceInfo.getDeviceId2().hashCode());
		// Left-pads to 16 hex digits. An int hash gives at most 8, so "1A2B" becomes twelve zeros
		// followed by "1A2B".
		if (temp.length() < 16)
			while (temp.length()<16) temp = "0" + temp;
		return String.format("%s_%s", temp, "M");
	}
}
