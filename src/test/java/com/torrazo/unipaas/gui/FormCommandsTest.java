/*
 * Tests the GUI command pipeline under Robolectric: each test's runtime part runs on a worker
 * thread and sends FormOperation commands through GuiBridge, while the test thread idles the main
 * looper and builds an EmptyWindow for every activity start it sees. startGui first builds
 * MainActivity as the launcher, registers it with CoreApplication, creates an EventBridge and
 * marks AppController started, so commands have a running activity to reach. ControlRegistry then
 * maps each runtime control object to the Android view made for it, and the assertions read views
 * from there. The tests cover creating controls and setting their properties, commands for absent
 * or disposed controls, property changes after the form is shown, and a second form in its own
 * window.
 */
package com.torrazo.unipaas.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import com.pelnenia.mobileinventory.MainActivity;
import com.torrazo.controls.MgButton;
import com.torrazo.controls.MgComboBox;
import com.torrazo.controls.MgLabel;
import com.torrazo.controls.MgTextBox;
import com.torrazo.controls.TableControl;
import com.torrazo.core.CoreApplication;
import com.torrazo.core.EmptyWindow;
import com.torrazo.richclient.EventBridge;
import com.torrazo.richclient.gui.ComboRichEditor;
import com.torrazo.richclient.gui.TableFormController;
import com.torrazo.unipaas.GuiBridge;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.env.SystemColor;
import com.torrazo.unipaas.gui.low.AppController;
import com.torrazo.unipaas.gui.low.ControlRegistry;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The runtime (on its worker thread) opens a window for a form and queues GUI commands through GuiBridge; the GUI
 * thread plays them (AndroidCommandHandler / CommandQueueRunner) and creates the controls in the form's EmptyWindow.
 */
@RunWith(RobolectricTestRunner.class)
public class FormCommandsTest {

	/**
	 * One colour serves both foreground and background commands; the label's text and background
	 * are expected to read Color.rgb(200, 0, 0).
	 */
	private final MgColor RED = new MgColor(255, 200, 0, 0, SystemColor.UNDEFINED, false);

	/**
	 * Set by runtime each time an activity start is seen, so after a second form opens it holds
	 * that form's window.
	 */
	private EmptyWindow window;
	/**
	 * The runtime form each test opens; it is the parent of created controls and the argument of
	 * OPEN_FORM.
	 */
	private final TableFormController form = new TableFormController();

	@Before
	public void startGui() {
		CoreApplication app = CoreApplication.getInstance();
		app.StartProgram = true; // the launcher alone: the program's start chain is not under test here
		// setup() drives the launcher through create, start and resume.
		MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		app.SetMainAct(launcher); // as startact does
		app.currentActivity = launcher;
		new EventBridge(); // as ClientApp.start does
		AppController.getInstance().markStarted();
	}

	/**
	 * runs the runtime's part on a worker thread, then lets the GUI thread play the queued commands; meanwhile this
	 * (GUI) thread runs what is posted to it and starts the windows asked for
	 */
	private void runtime(final Runnable commands) throws Exception {
		// The runtime's commands run off the main thread, as the GUI thread must be free to play
		// them.
		Thread worker = new Thread(new Runnable() {
			public void run() {
				commands.run();
				GuiBridge.resetDispatcher();
			}
		});
		worker.start();
		// This thread is the main thread, so posted GUI work runs only when the loop idles its
		// looper.
		while (worker.isAlive()) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			// Robolectric records activity starts without launching them; each started intent is
			// built here into an EmptyWindow carrying that intent.
			Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (started != null)
				window = Robolectric.buildActivity(EmptyWindow.class, started).setup().get();
			// Waiting at most 10 ms keeps the loop returning to the looper while the worker still
			// dispatches.
			worker.join(10);
		}
		// A last idle plays whatever the worker posted just before it ended.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	private static ComboRichEditor control(ControlType type) {
		return new ComboRichEditor(type, null, -1);
	}

	private static void create(FormOperation op, Object parent, ComboRichEditor ctrl) {
		// Creation command with only the operation, parent and control filled in; every other
		// argument is zero, false or null.
		GuiBridge.dispatchFullRecord(op, parent, ctrl, 0, 0, null, null, 0, false, false, 0, null, 0, null);
	}

	private void openWindow() {
		// Every test configures the window before the OPEN_FORM that shows it.
		GuiBridge.configureWindow(form, true, false, false, TransitionType.DEFAULT, TransitionType.DEFAULT);
	}

	private static Object viewOf(Object ctrl) {
		// Null when no view was made for the control, or it was disposed, as the second test
		// asserts.
		return ControlRegistry.getInstance().getFirst(ctrl);
	}

	@Test
	public void queuedCommandsCreateTheControlsOfAFormInItsWindowAndSetTheirProperties() throws Exception {
		final ComboRichEditor label = control(ControlType.CTRL_TYPE_LABEL), edit = control(ControlType.CTRL_TYPE_TEXT),
				button = control(ControlType.CTRL_TYPE_BUTTON), combo = control(ControlType.CTRL_TYPE_COMBO),
				table = control(ControlType.CTRL_TYPE_TABLE);
		runtime(new Runnable() {
			public void run() {
				openWindow();
				create(FormOperation.CREATE_LABEL, form, label);
				create(FormOperation.CREATE_EDIT, form, edit);
				create(FormOperation.CREATE_BUTTON, form, button);
				create(FormOperation.CREATE_COMBO_BOX, form, combo);
				ArrayList<ComboRichEditor> columns = new ArrayList<ComboRichEditor>();
				columns.add(control(ControlType.CTRL_TYPE_COLUMN));
				// The seventh argument carries the table's columns, here a single column control.
				GuiBridge.dispatchFullRecord(FormOperation.CREATE_TABLE, form, table, 0, 0, null, columns, 0, false, false, 0, null, 0, null);
				GuiBridge.dispatchStringInt(FormOperation.PROP_SET_TEXT, label, 0, "Quantity", 0);
				GuiBridge.dispatchStringInt(FormOperation.PROP_SET_TEXT, edit, 0, "12", 0);
				GuiBridge.dispatchStringInt(FormOperation.PROP_SET_TEXT, button, 0, "Save", 0);
				GuiBridge.dispatchStrings(FormOperation.PROP_SET_ITEMS_LIST, combo, 0, new String[] { "Box", "Pallet" });
				// Selection "1" is expected to show "Pallet", the second of the two items.
				GuiBridge.dispatchStringInt(FormOperation.PROP_SET_SELECTION, combo, 0, "1", 0);
				GuiBridge.dispatchValue(FormOperation.PROP_SET_FOREGROUND_COLOR, label, 0, RED);
				GuiBridge.dispatchValuePair(FormOperation.PROP_SET_BACKGOUND_COLOR, label, 0, RED, 0);
				GuiBridge.dispatchFlag(FormOperation.PROP_SET_ENABLE, button, 0, false);
				GuiBridge.dispatchFlag(FormOperation.PROP_SET_VISIBLE, edit, 0, false);
				// OPEN_FORM comes after every property command, so all of them are set before the
				// form is shown.
				GuiBridge.dispatchObject(FormOperation.OPEN_FORM, form);
			}
		});

		// Non-null only if an activity start was seen and built into a window.
		assertNotNull(window);
		assertSame(window.getForm(), viewOf(form));
		View content = window.findViewById(android.R.id.content);
		// Each control's view must hang somewhere below the window's content view.
		for (Object ctrl : new Object[] { label, edit, button, combo, table })
			assertTrue(isInside((View) viewOf(ctrl), content));
		MgLabel labelView = (MgLabel) viewOf(label);
		assertEquals("Quantity", labelView.getText().toString());
		assertEquals(Color.rgb(200, 0, 0), labelView.getCurrentTextColor());
		// The background colour ends up in a GradientDrawable, so its colour is read from there.
		assertEquals(Color.rgb(200, 0, 0), ((GradientDrawable) labelView.getBackground()).getColor().getDefaultColor());
		assertEquals("12", ((MgTextBox) viewOf(edit)).getText().toString());
		// A hidden control is expected to be drawn with alpha 0.
		assertEquals(0f, shownAlpha((View) viewOf(edit)), 0f);
		assertEquals("Save", ((MgButton) viewOf(button)).getText().toString());
		assertFalse(((MgButton) viewOf(button)).isEnabled());
		assertEquals(2, ((MgComboBox) viewOf(combo)).getCount());
		assertTrue(viewOf(table) instanceof TableControl);
		MgComboBox cb = (MgComboBox) viewOf(combo);
		// Measure and layout first, as the spinner builds its shown item view only when laid out.
		cb.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		cb.layout(0, 0, 400, 100);
		assertEquals("Pallet", ((TextView) cb.getSelectedView()).getText().toString()); // the combo shows the selected item
	}

	/** the alpha a view is drawn with (a hidden control is drawn transparent) */
	static float shownAlpha(View view) {
		// A fresh Transformation has alpha 1, so with no animation the result is the view's own
		// alpha.
		Transformation t = new Transformation();
		if (view.getAnimation() != null)
			view.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), t);
		return t.getAlpha() * view.getAlpha();
	}

	private static boolean isInside(View view, View root) {
		// Walks up the parents until one is not a View, the root of the window's hierarchy.
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null)
			if (v == root)
				return true;
		return false;
	}

	@Test
	public void commandsForControlsThatWereNeverCreatedOrAreDisposedAreSkippedAndTheRestIsPlayed() throws Exception {
		// missing is never created; gone is created and then disposed once the form is open.
		final ComboRichEditor label = control(ControlType.CTRL_TYPE_LABEL), gone = control(ControlType.CTRL_TYPE_BUTTON),
				missing = control(ControlType.CTRL_TYPE_COMBO);
		runtime(new Runnable() {
			public void run() {
				openWindow();
				create(FormOperation.CREATE_LABEL, form, label);
				create(FormOperation.CREATE_BUTTON, form, gone);
				GuiBridge.dispatchObject(FormOperation.OPEN_FORM, form);
				GuiBridge.dispatchObject(FormOperation.DISPOSE_OBJECT, gone);
				// Both absent controls get each kind of property command; none may stop the queue.
				for (ComboRichEditor absent : new ComboRichEditor[] { missing, gone }) {
					GuiBridge.dispatchStringInt(FormOperation.PROP_SET_TEXT, absent, 0, "x", 0);
					GuiBridge.dispatchStrings(FormOperation.PROP_SET_ITEMS_LIST, absent, 0, new String[] { "a" });
					GuiBridge.dispatchStringInt(FormOperation.PROP_SET_SELECTION, absent, 0, "0", 0);
					GuiBridge.dispatchValue(FormOperation.PROP_SET_FOREGROUND_COLOR, absent, 0, RED);
					GuiBridge.dispatchValuePair(FormOperation.PROP_SET_BACKGOUND_COLOR, absent, 0, RED, 0);
					GuiBridge.dispatchFlag(FormOperation.PROP_SET_ENABLE, absent, 0, false);
					GuiBridge.dispatchFlag(FormOperation.PROP_SET_VISIBLE, absent, 0, false);
					GuiBridge.dispatchValue(FormOperation.PROP_SET_CHECK_BOX_CHECKED, absent, 0, 1);
					GuiBridge.dispatchObject(FormOperation.OPEN_FORM, absent);
				}
				// Played last, so its text proves the commands after the skipped ones still ran.
				GuiBridge.dispatchStringInt(FormOperation.PROP_SET_TEXT, label, 0, "after", 0);
			}
		});

		assertNull(viewOf(missing));
		assertNull(viewOf(gone));
		assertEquals(0, countViews(window.getForm(), MgButton.class)); // the disposed button left the form
		assertEquals("after", ((MgLabel) viewOf(label)).getText().toString());
	}

	private static int countViews(View root, Class<?> type) {
		// The root itself counts when it is of the type.
		int n = type.isInstance(root) ? 1 : 0;
		if (root instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++)
				n += countViews(((android.view.ViewGroup) root).getChildAt(i), type);
		return n;
	}

	@Test
	public void propertiesCanBeSetBackAfterTheFormIsShown() throws Exception {
		final ComboRichEditor edit = control(ControlType.CTRL_TYPE_TEXT), button = control(ControlType.CTRL_TYPE_BUTTON);
		runtime(new Runnable() {
			public void run() {
				openWindow();
				create(FormOperation.CREATE_EDIT, form, edit);
				create(FormOperation.CREATE_BUTTON, form, button);
				// Hidden and disabled before the form is shown, to be undone in the next run.
				GuiBridge.dispatchFlag(FormOperation.PROP_SET_VISIBLE, edit, 0, false);
				GuiBridge.dispatchFlag(FormOperation.PROP_SET_ENABLE, button, 0, false);
				GuiBridge.dispatchObject(FormOperation.OPEN_FORM, form);
			}
		});
		// No activity starts in this run, so window keeps the one built for the form.
		runtime(new Runnable() {
			public void run() {
				GuiBridge.dispatchFlag(FormOperation.PROP_SET_VISIBLE, edit, 0, true);
				GuiBridge.dispatchFlag(FormOperation.PROP_SET_ENABLE, button, 0, true);
				GuiBridge.dispatchStringInt(FormOperation.PROP_SET_TEXT, edit, 0, "7", 0);
			}
		});
		// Alpha 1 means the edit is drawn visible again.
		assertEquals(1f, shownAlpha((View) viewOf(edit)), 0f);
		assertTrue(((View) viewOf(button)).isEnabled());
		assertEquals("7", ((MgTextBox) viewOf(edit)).getText().toString());
	}

	@Test
	public void aSecondFormOpensInItsOwnWindowAndClosingItFinishesThatWindowOnly() throws Exception {
		final TableFormController second = new TableFormController();
		runtime(new Runnable() {
			public void run() {
				openWindow();
				GuiBridge.dispatchObject(FormOperation.OPEN_FORM, form);
			}
		});
		// Kept aside because the next run replaces window with the second form's.
		EmptyWindow first = window;
		runtime(new Runnable() {
			public void run() {
				// The second form needs its own configureWindow before its OPEN_FORM.
				GuiBridge.configureWindow(second, true, false, false, TransitionType.DEFAULT, TransitionType.DEFAULT);
				GuiBridge.dispatchObject(FormOperation.OPEN_FORM, second);
			}
		});
		assertTrue(window != first);
		// The second window's intent carries form number 1.
		assertEquals(1, window.getIntent().getIntExtra("FormNumber", -1));
		assertSame(window.getForm(), viewOf(second));
		assertSame(first.getForm(), viewOf(form));

		runtime(new Runnable() {
			public void run() {
				// Closing the second form must finish its window and leave the first running.
				GuiBridge.dispatchToggle(FormOperation.CLOSE_FORM, second, false);
			}
		});
		assertTrue(window.isFinishing());
		assertFalse(first.isFinishing());
	}
}
