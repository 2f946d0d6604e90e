package com.pelnenia.mobileinventory;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.torrazo.controls.MyForm;
import com.torrazo.core.CoreApplication;
import com.torrazo.core.EmptyWindow;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;

/**
 * Drives the running program as StartTest does: idles the main looper, builds each window the program
 * asks the system to start, and catches the program's end (System.exit) as an exception.
 */
final class ProgramRun {

	/** thrown instead of ending the test's process */
	static final class Exited extends SecurityException {
		final int status;

		Exited(int status) {
			super("System.exit(" + status + ")");
			this.status = status;
		}
	}

	private ProgramRun() {
	}

	/**
	 * @return the window of the first form shown with its controls, or null when none is within the time
	 */
	static EmptyWindow waitForForm(long timeout) throws InterruptedException {
		long end = System.currentTimeMillis() + timeout;
		while (System.currentTimeMillis() < end) {
			idle();
			if (CoreApplication.getInstance().currentActivity instanceof EmptyWindow) {
				EmptyWindow window = (EmptyWindow) CoreApplication.getInstance().currentActivity;
				MyForm form = window.getForm();
				if (form != null && form.isShown() && form.getChildCount() > 0)
					return window;
			}
			Thread.sleep(20);
		}
		return null;
	}

	/**
	 * idles the main looper and builds the window the program asked for
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (started != null && EmptyWindow.class.getName().equals(started.getComponent().getClassName()))
			Robolectric.buildActivity(EmptyWindow.class, started).setup();
	}

	/**
	 * runs the action, in which the program ends
	 * 
	 * @return the exit status, or null when the program did not end
	 */
	static Integer runToExit(Runnable action) {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new Exited(status);
			}
		});
		try {
			action.run();
			return null;
		} catch (RuntimeException e) {
			for (Throwable t = e; t != null; t = t.getCause())
				if (t instanceof Exited)
					return ((Exited) t).status;
			throw e;
		} finally {
			System.setSecurityManager(null);
		}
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
