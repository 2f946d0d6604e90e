package com.pelnenia.mobileinventory;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.torrazo.core.CoreApplication;
import com.torrazo.util.DeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The launcher keeps the arguments it was launched with; the program reads them with getargs (DeviceInfo "device_udf|getargs" -> MainApplication). */
@RunWith(RobolectricTestRunner.class)
public class LaunchArgsTest {

	@Before
	public void programRunning() {
		// the program itself is not started again (startact's guard): only the launcher's own part runs
		CoreApplication.getInstance().StartProgram = true;
	}

	private static String getargs() {
		// Reads the arguments through DeviceInfo, the same path the program uses.
		return DeviceInfo.getDeviceProperty("device_udf|getargs");
	}

	@Test
	public void launchExtrasBecomeGetargs() {
		// An "args" extra is kept as it is.
		Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("args", "store=12&mode=count")).create();
		assertEquals("store=12&mode=count", getargs());
	}

	@Test
	public void otherExtrasAreJoinedAndANewIntentReplacesThem() {
		// Other extras are joined as key=value, so 12 gives store=12.
		ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("store", 12)).create();
		assertEquals("store=12", getargs());

		// A new intent without extras leaves an empty string.
		launcher.newIntent(new Intent());
		assertEquals("", getargs());
	}
}
