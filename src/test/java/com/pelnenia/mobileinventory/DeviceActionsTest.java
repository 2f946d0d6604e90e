package com.pelnenia.mobileinventory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.pelnenia.appserver.AppServerStandIn;
import com.torrazo.controls.MgButton;
import com.torrazo.controls.MyForm;
import com.torrazo.core.CoreApplication;
import com.torrazo.core.EmptyWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Device actions from the start (stubs/appserver/device): the handlers of the form's buttons evaluate the
 * expressions ImageCapture (camera, gallery, cropping), OSCommand (web page, dial, mail) and ClipRead, and the
 * branch they take reaches the server as the operation it runs.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DeviceActionsTest {

	private AppServerStandIn server;
	private MyForm form;

	@Before
	public void start() throws Exception {
		server = new AppServerStandIn(new File("stubs/appserver/device"));
		server.start(0);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(server.getExecutionPropertiesUrl()));
		Robolectric.buildActivity(MainActivity.class, intent).setup();
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end && (form == null || !form.isShown() || button("Paste") == null)) {
			nextIntent(false);
			if (CoreApplication.getInstance().currentActivity instanceof EmptyWindow)
				form = ((EmptyWindow) CoreApplication.getInstance().currentActivity).getForm();
		}
		assertNotNull("no form window opened", form);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void takesAPictureAndGetsItsFileName() throws Exception {
		button("Photo").performClick();
		Intent camera = nextIntent(true);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertTrue(output.getPath(), output.getPath().endsWith("/camera.jpg"));
		writeJpeg(new FileOutputStream(output.getPath()));
		reply(camera, Activity.RESULT_OK, null);
		// InStr(ImageCapture(0, 80, 40, 30, FALSE), 'camera.jpg') > 0: the block of "Picture taken" runs
		assertTrue(server.getReceivedCommands().toString(), waitFor("handlerid=\"1\" operidx=\"2\""));
		assertTrue(waitFor("handlerid=\"1\" operidx=\"5\"")); // the block's end: the handler is done
		Bitmap picture = BitmapFactory.decodeFile(output.getPath());
		assertEquals(40, picture.getWidth()); // compressed to the size the program asked for
		assertEquals(30, picture.getHeight());
	}

	@Test
	public void cancelledPictureGivesNoFileName() throws Exception {
		button("Photo").performClick();
		reply(nextIntent(true), Activity.RESULT_CANCELED, null);
		assertTrue(server.getReceivedCommands().toString(), waitFor("handlerid=\"1\" operidx=\"4\""));
		assertTrue(waitFor("handlerid=\"1\" operidx=\"5\""));
		assertFalse(server.getReceivedCommands().toString().contains("handlerid=\"1\" operidx=\"2\""));
	}

	@Test
	public void picksFromTheGalleryAndCropsIt() throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		writeJpeg(jpeg);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked,
				new ByteArrayInputStream(jpeg.toByteArray()));
		button("Gallery").performClick();
		Intent gallery = nextIntent(true);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		reply(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		// the picked picture is copied to the file the cropping works on
		Intent crop = nextIntent(true);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(crop.getData(), crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		assertArrayEquals(jpeg.toByteArray(), java.nio.file.Files.readAllBytes(new File(crop.getData().getPath()).toPath()));
		reply(crop, Activity.RESULT_OK, null);
		assertTrue(server.getReceivedCommands().toString(), waitFor("handlerid=\"2\" operidx=\"2\""));
		assertTrue(waitFor("handlerid=\"2\" operidx=\"5\""));
	}

	@Test
	public void opensAWebPageDialsAndStartsAMail() throws Exception {
		button("Contact").performClick();
		java.util.Map<String, Intent> started = new java.util.HashMap<String, Intent>();
		for (int i = 0; i < 3; i++) {
			Intent intent = nextIntent(true);
			started.put(intent.getAction(), intent);
		}
		assertEquals("http://www.example.com/catalog", started.get(Intent.ACTION_VIEW).getDataString());
		assertEquals("tel:5551234", started.get(Intent.ACTION_CALL).getDataString());
		Intent mail = started.get(Intent.ACTION_SEND);
		assertArrayEquals(new String[] { "orders@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Restock", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// each OSCommand gave true: the three operations reach the server
		assertTrue(server.getReceivedCommands().toString(), waitFor("handlerid=\"3\" operidx=\"3\""));
	}

	@Test
	public void readsTheClipboardsText() throws Exception {
		ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
		clipboard.setPrimaryClip(ClipData.newPlainText("note", "Nails 40mm"));
		button("Paste").performClick();
		// ClipRead() = 'Nails 40mm'
		assertTrue(server.getReceivedCommands().toString(), waitFor("handlerid=\"4\" operidx=\"1\""));
	}

	private static void writeJpeg(java.io.OutputStream out) throws Exception {
		Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	private void reply(Intent request, int resultCode, Intent data) {
		shadowOf((Activity) CoreApplication.getInstance().currentActivity).receiveResult(request, resultCode, data);
	}

	/**
	 * idles the main looper, builds the windows the program starts, and returns the first other activity it
	 * starts (a device action); with wait false it returns after one round
	 */
	private Intent nextIntent(boolean wait) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (started != null && started.getComponent() != null
					&& started.getComponent().getClassName().equals(EmptyWindow.class.getName()))
				Robolectric.buildActivity(EmptyWindow.class, started).setup();
			else if (started != null)
				return started;
			Thread.sleep(20);
		} while (wait && System.currentTimeMillis() < end);
		assertFalse("no activity started", wait);
		return null;
	}

	private boolean waitFor(String text) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			for (String command : server.getReceivedCommands())
				if (command.contains(text))
					return true;
			Thread.sleep(20);
		}
		return false;
	}

	private MgButton button(String text) {
		return form == null ? null : find(form, text);
	}

	private static MgButton find(View view, String text) {
		if (view instanceof MgButton && ((MgButton) view).getText().toString().equals(text))
			return (MgButton) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				MgButton found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}
}
