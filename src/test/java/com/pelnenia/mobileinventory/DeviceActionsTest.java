/*
 * Drives a stub program through Robolectric and checks what each device button does. A click makes
 * the program start an activity, and the test takes that intent from the driver's queue and
 * answers it through the current activity's shadow. It then waits until the server has received
 * the handler's operation that the chosen branch runs. The rule launches the program before each
 * test, and start() waits for the form holding the Paste button, so every test begins from that
 * form. The permission test instead runs the request on its own thread and checks that it stays
 * blocked until the result callback arrives.
 */
package com.pelnenia.mobileinventory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.torrazo.controls.MgButton;
import com.torrazo.controls.MyForm;
import com.torrazo.core.CoreApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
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

	/**
	 * The rule owns the program and its server; tests read the operations the server received
	 * through program.server and program.waitFor.
	 */
	@Rule
	public final ProgramDriver program = new ProgramDriver("stubs/appserver/device");
	private MyForm form;

	@Before
	public void start() throws Exception {
		program.launch();
		// Waits until a form with a button labelled Paste is shown, so the buttons the tests click
		// are already present.
		form = program.waitForForm(f -> button(f, "Paste") != null);
	}

	@Test
	public void takesAPictureAndGetsItsFileName() throws Exception {
		button(form, "Photo").performClick();
		Intent camera = nextIntent();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The program's condition looks for camera.jpg in the returned file name, so the camera
		// must be given a file with that name.
		assertTrue(output.getPath(), output.getPath().endsWith("/camera.jpg"));
		// The test plays the camera's part: it writes an 80x60 JPEG to the requested path before
		// reporting success.
		writeJpeg(new FileOutputStream(output.getPath()));
		reply(camera, Activity.RESULT_OK, null);
		// InStr(ImageCapture(0, 80, 40, 30, FALSE), 'camera.jpg') > 0: the block of "Picture taken" runs
		assertTrue(program.server.getReceivedCommands().toString(), program.waitFor("handlerid=\"1\" operidx=\"2\""));
		assertTrue(program.waitFor("handlerid=\"1\" operidx=\"5\"")); // the block's end: the handler is done
		// Decoded from the same path the camera was told to write to, after the handler has
		// finished.
		Bitmap picture = BitmapFactory.decodeFile(output.getPath());
		assertEquals(40, picture.getWidth()); // compressed to the size the program asked for
		assertEquals(30, picture.getHeight());
	}

	@Test
	public void cancelledPictureGivesNoFileName() throws Exception {
		button(form, "Photo").performClick();
		// Cancelling leaves ImageCapture without a file name, so the condition is false and the
		// handler takes the other branch (operidx 4); the next assertions check that operation 2
		// never arrives.
		reply(nextIntent(), Activity.RESULT_CANCELED, null);
		assertTrue(program.server.getReceivedCommands().toString(), program.waitFor("handlerid=\"1\" operidx=\"4\""));
		assertTrue(program.waitFor("handlerid=\"1\" operidx=\"5\""));
		assertFalse(program.server.getReceivedCommands().toString().contains("handlerid=\"1\" operidx=\"2\""));
	}

	@Test
	public void picksFromTheGalleryAndCropsIt() throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		writeJpeg(jpeg);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The content resolver now serves these JPEG bytes for the picked uri, so the program can
		// read the picture the gallery reply points to.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked,
				new ByteArrayInputStream(jpeg.toByteArray()));
		button(form, "Gallery").performClick();
		Intent gallery = nextIntent();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		reply(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		// the picked picture is copied to the file the cropping works on
		Intent crop = nextIntent();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop writes back over its own input: its output uri is the same as its data uri.
		assertEquals(crop.getData(), crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The picked picture must arrive byte for byte in the file handed to the crop.
		assertArrayEquals(jpeg.toByteArray(), java.nio.file.Files.readAllBytes(new File(crop.getData().getPath()).toPath()));
		reply(crop, Activity.RESULT_OK, null);
		assertTrue(program.server.getReceivedCommands().toString(), program.waitFor("handlerid=\"2\" operidx=\"2\""));
		assertTrue(program.waitFor("handlerid=\"2\" operidx=\"5\""));
	}

	@Test
	public void opensAWebPageDialsAndStartsAMail() throws Exception {
		button(form, "Contact").performClick();
		// Keyed by action so the test does not depend on the order in which the three intents
		// arrive.
		java.util.Map<String, Intent> started = new java.util.HashMap<String, Intent>();
		// The Contact handler starts three activities: a web page, a call and a mail.
		for (int i = 0; i < 3; i++) {
			Intent intent = nextIntent();
			started.put(intent.getAction(), intent);
		}
		assertEquals("http://www.example.com/catalog", started.get(Intent.ACTION_VIEW).getDataString());
		assertEquals("tel:5551234", started.get(Intent.ACTION_CALL).getDataString());
		Intent mail = started.get(Intent.ACTION_SEND);
		assertArrayEquals(new String[] { "orders@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Restock", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// each OSCommand gave true: the three operations reach the server
		assertTrue(program.server.getReceivedCommands().toString(), program.waitFor("handlerid=\"3\" operidx=\"3\""));
	}

	@Test
	public void readsTheClipboardsText() throws Exception {
		ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
		clipboard.setPrimaryClip(ClipData.newPlainText("note", "Nails 40mm"));
		button(form, "Paste").performClick();
		// ClipRead() = 'Nails 40mm'
		assertTrue(program.server.getReceivedCommands().toString(), program.waitFor("handlerid=\"4\" operidx=\"1\""));
	}

	@Test
	public void aPermissionRequestWaitsForTheUsersAnswer() throws Exception {
		// requestPermission runs on another thread because it waits for the answer, and the answer
		// is delivered from this test thread.
		java.util.concurrent.FutureTask<Boolean> request = new java.util.concurrent.FutureTask<Boolean>(
				() -> CoreApplication.getInstance().requestPermission(android.Manifest.permission.CAMERA));
		new Thread(request).start();
		Activity window = (Activity) CoreApplication.getInstance().currentActivity;
		// Waits up to 10 seconds for the window to record a permission request.
		assertTrue(program.waitUntil(() -> shadowOf(window).getLastRequestedPermission() != null, 10000));
		// Gives the request thread time to return early; if isDone is still false afterwards, it
		// is waiting for the answer.
		Thread.sleep(200);
		assertFalse("answered before the user did", request.isDone());
		org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(window).getLastRequestedPermission();
		// Answers with the recorded request code and permissions and a granted result, which lets
		// the future complete with true.
		window.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
				new int[] { android.content.pm.PackageManager.PERMISSION_GRANTED });
		assertTrue(request.get(10, java.util.concurrent.TimeUnit.SECONDS));
	}

	/**
	 * Writes an 80x60 JPEG at quality 90 and closes the stream, so the bytes are complete before
	 * the program or the resolver reads them.
	 */
	private static void writeJpeg(java.io.OutputStream out) throws Exception {
		Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	private void reply(Intent request, int resultCode, Intent data) {
		// The result goes to the activity that the application reports as current.
		shadowOf((Activity) CoreApplication.getInstance().currentActivity).receiveResult(request, resultCode, data);
	}

	/** the first other activity the program starts (a device action) */
	private Intent nextIntent() throws InterruptedException {
		// program.started queues the intents the program started; poll removes the head, so each
		// intent is returned only once.
		assertTrue("no activity started", program.waitUntil(() -> !program.started.isEmpty(), 10000));
		return program.started.poll();
	}

	private static MgButton button(MyForm form, String text) {
		// Matches the exact label; start() checks the result against null to tell when no button
		// matches.
		return ProgramDriver.find(form, MgButton.class, button -> button.getText().toString().equals(text));
	}
}
