package com.pelnenia.mobileinventory;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.pelnenia.appserver.AppServerStandIn;
import com.torrazo.controls.MgTextBox;
import com.torrazo.controls.MyForm;
import com.torrazo.core.CoreApplication;
import com.torrazo.core.EmptyWindow;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the program as StartTest does: MainActivity against the server stand-in serving a folder of documents;
 * the main looper moves with the clock (the idle timer and the wait dialog need time to pass).
 */
class ProgramDriver {

	final AppServerStandIn server;
	EmptyWindow window;

	ProgramDriver(String folder) throws Exception {
		server = new AppServerStandIn(new File(folder));
		server.start(0);
	}

	/** launches MainActivity and waits for the window of the program's form */
	MyForm start() throws Exception {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(server.getExecutionPropertiesUrl()));
		Robolectric.buildActivity(MainActivity.class, intent).setup();
		if (!waitUntil(() -> window != null && window.getForm() != null && window.getForm().isShown()
				&& text(0).length() > 0, 30000))
			throw new AssertionError("the form of the program did not open");
		return window.getForm();
	}

	/** runs the main looper (the clock moving with it) until the condition holds or the time is out */
	boolean waitUntil(BooleanSupplier condition, long timeout) throws InterruptedException {
		long end = System.currentTimeMillis() + timeout;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (started != null && EmptyWindow.class.getName().equals(started.getComponent().getClassName()))
				Robolectric.buildActivity(EmptyWindow.class, started).setup();
			if (CoreApplication.getInstance().currentActivity instanceof EmptyWindow)
				window = (EmptyWindow) CoreApplication.getInstance().currentActivity;
			if (condition.getAsBoolean())
				return true;
			Thread.sleep(20);
		}
		return false;
	}

	/** the number of the commands the server received that hold the text */
	int received(String text) {
		int n = 0;
		for (String command : server.getReceivedCommands())
			if (command.contains(text))
				n++;
		return n;
	}

	/** the text of the form's text box at the index (in the order of the form) */
	String text(int index) {
		MyForm form = window.getForm();
		for (int i = 0; i < form.getChildCount(); i++)
			if (form.getChildAt(i) instanceof MgTextBox && index-- == 0)
				return ((MgTextBox) form.getChildAt(i)).getText().toString().trim();
		return "";
	}

	static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}
}
