package com.pelnenia.mobileinventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.torrazo.core.EmptyWindow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The end of the program: Back on the last form window closes every window, closes the task and the
 * context on the server and ends the program; so does the exit dialog.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ExitTest {

	@Rule
	public final ProgramDriver program = new ProgramDriver("stubs/appserver");

	@Test
	public void backOnTheLastWindowEndsTheProgramAndUnloadsTheContext() throws Exception {
		final MainActivity launcher = program.launch();
		// Waits until the form has controls, so Back is pressed on a shown form.
		program.waitForForm(form -> form.getChildCount() > 0);
		final EmptyWindow window = program.window;

		Integer status = ProgramDriver.runToExit(new Runnable() {
			@Override
			public void run() {
				window.onBackPressed();
			}
		});
		// 0 is the status of a normal end.
		assertEquals("the program did not end", Integer.valueOf(0), status);
		assertTrue(window.isFinishing());
		assertTrue(launcher.isFinishing());
		// the last request closes the task of the window (close event 340), then the context
		List<String> commands = program.server.getReceivedCommands();
		String last = commands.get(commands.size() - 1);
		assertTrue(last, last.contains("type=\"unload\""));
		// The close event 340 must come just before the unload.
		assertTrue(commands.toString(), commands.get(commands.size() - 2).matches("(?s).*type=\"event\" taskid=\"\\d+\" fieldid=\"340\".*"));
		// the last request is well-formed XML, its last command the unload
		NodeList sent = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader("<xml>" + program.server.getLastRequest() + "</xml>")))
				.getElementsByTagName("command");
		assertEquals("unload", ((Element) sent.item(sent.getLength() - 1)).getAttribute("type"));
	}

	/** A start that cannot reach the server shows the error; its OK ends the program without a request. */
	@Test
	public void theErrorDialogOfAFailedStartEndsTheProgram() throws Exception {
		// Binds a free port and closes it, so the start meets a refused connection at once instead
		// of waiting for a timeout.
		java.net.ServerSocket socket = new java.net.ServerSocket(0);
		socket.close(); // a port nothing listens on
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:" + socket.getLocalPort() + "/execution.properties"));
		MainActivity launcher = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		program.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
		final AlertDialog error = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no error shown", error);
		assertEquals("Cannot access the server.", shadowOf(error).getMessage().toString());

		Integer status = ProgramDriver.runToExit(new Runnable() {
			@Override
			public void run() {
				error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				program.idle(); // the dialog hands the click on through the looper
			}
		});
		assertEquals("the program did not end", Integer.valueOf(0), status);
		assertTrue(launcher.isFinishing());
		// No request at all: neither the failed start nor the exit reached the server.
		assertTrue(program.server.getReceivedCommands().isEmpty());
	}
}
