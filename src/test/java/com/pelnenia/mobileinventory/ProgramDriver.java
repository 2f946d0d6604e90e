package com.pelnenia.mobileinventory;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnenia.appserver.AppServerStandIn;
import com.torrazo.controls.MgTextBox;
import com.torrazo.controls.MyForm;
import com.torrazo.core.CoreApplication;
import com.torrazo.core.EmptyWindow;
import com.torrazo.richclient.BaseSession;
import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.ConnectionManager;
import com.torrazo.richclient.ConnectionMode;
import com.torrazo.richclient.cache.CacheUtils;
import com.torrazo.richclient.cache.EncryptedCache;
import com.torrazo.richclient.http.ServerGateway;
import com.torrazo.richclient.local.OfflineManager;
import com.torrazo.richclient.remote.RemoteCommandProcessorFactory;
import com.torrazo.richclient.sources.SourceManager;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskManager;
import com.torrazo.unipaas.gui.low.AppController;
import com.torrazo.unipaas.management.data.KeyBuilder;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Runs the program as StartTest does: MainActivity against the server stand-in serving a folder of documents (a rule
 * of the test: the server runs for each test); each idle of the main looper builds the window the program asks the
 * system to start. The main looper's clock moves only with a step (the idle timer and the wait dialog need time to pass).
 */
class ProgramDriver extends ExternalResource {

	/** thrown instead of ending the test's process */
	static final class Exited extends SecurityException {
		/**
		 * the status the program passed to System.exit, read back by runToExit
		 */
		final int status;

		Exited(int status) {
			super("System.exit(" + status + ")");
			this.status = status;
		}
	}

	final AppServerStandIn server;
	/** the milliseconds the clock moves with each idle (0: it stays) */
	final long step;
	/** the activities other than windows the program started (device actions), in their order */
	final Deque<Intent> started = new ArrayDeque<>();
	/**
	 * the last EmptyWindow that was current after an idle; null until the program shows one, and
	 * set back to null before an offline restart so that waits see only the new program's window
	 */
	EmptyWindow window;

	ProgramDriver(String folder) {
		this(folder, 0);
	}

	ProgramDriver(String folder, long step) {
		this.step = step;
		server = new AppServerStandIn(new File(folder));
	}

	/** starts the server (before each test, as a rule of the test) on a program started as by a new process */
	@Override
	protected void before() throws Exception {
		// the singletons go first, so the launch of this test cannot reuse any state left by an
		// earlier test in the same process
		restart();
		server.start(0);
	}

	/** stops the server once the program has the answer it waits for (a test ends as soon as the server has the command) */
	@Override
	protected void after() {
		try {
			// waits at most 10 seconds and does not fail when the time runs out; the server stops
			// either way
			waitUntil(() -> !RemoteCommandProcessorFactory.getInstance().isWaiting(), 10000);
		} catch (InterruptedException e) {
			// after() cannot throw the checked exception, so the interrupt flag is set again for
			// the runner to see
			Thread.currentThread().interrupt();
		}
		server.stop();
	}

	/** launches MainActivity with the url of the server's execution properties */
	MainActivity launch() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(server.getExecutionPropertiesUrl()));
		// setup() creates, starts and resumes MainActivity; the program's own windows come later,
		// one for each idle()
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** launches MainActivity and waits for the form of the program, its first text box filled */
	MyForm start() throws InterruptedException {
		launch();
		// text(0) is "" while the form has no text box, so the wait goes on until the first box
		// holds text
		return waitForForm(form -> text(0).length() > 0);
	}

	/**
	 * an online start that keeps the offline metadata of the startup program; then, the server stopped, the statements
	 * run on the program's database file and the program starts again, offline, until the task has the rows
	 */
	Task startOffline(String database, String taskId, int rows, String... statements) throws Exception {
		return startOffline(database, taskId, rows, null, statements);
	}

	/** a step of a test */
	interface Step {
		void run() throws Exception;
	}

	/** as startOffline, the online program taking the step before the server stops */
	Task startOffline(String database, String taskId, int rows, Step online, String... statements) throws Exception {
		// built while the server still runs, so the offline start reads the same execution
		// properties url
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(server.getExecutionPropertiesUrl()));
		launch();
		// window != null: the online program has shown its form before the online step runs on it
		if (!waitUntil(() -> OfflineManager.getInstance().isOfflineAvailable() && window != null, 30000))
			throw new AssertionError("no offline metadata kept");
		if (online != null)
			online.run();
		server.stop();
		// the program keeps no connection open to the file here, so the statements change what the
		// restarted program reads; the file is closed before that restart
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(CacheUtils.getFilePath(database), null);
		for (String sql : statements)
			db.execSQL(sql);
		db.close();
		// without the reset, the restarted program would find the online run's managers, tasks and
		// connection mode
		restart();
		window = null;
		Robolectric.buildActivity(MainActivity.class, intent).setup();
		// a one-element array, since the lambda cannot assign a local variable
		Task[] task = new Task[1];
		if (!waitUntil(() -> (task[0] = TaskManager.getInstance().getTaskById(taskId)) != null
				&& task[0].getDataView().getRecordCount() >= rows && window != null, 30000))
			throw new AssertionError("the offline program did not start");
		return task[0];
	}

	/**
	 * the offline start of the stand-in's program Stock (stubs/appserver-offline, task 5) on the rows of its table
	 * ITEMS (NAME, QTY), given as SQL values; the statements run after them
	 */
	Task startStock(int rows, String values, String... statements) throws Exception {
		// CREATE IF NOT EXISTS and then DELETE, so ITEMS holds only the given values whether or
		// not the online start made the table
		List<String> all = new ArrayList<>(Arrays.asList("CREATE TABLE IF NOT EXISTS \"ITEMS\" (\"NAME\" VARCHAR(20) NOT NULL, "
				+ "\"QTY\" INTEGER NOT NULL)", "DELETE FROM \"ITEMS\"", "INSERT INTO \"ITEMS\" VALUES " + values));
		all.addAll(Arrays.asList(statements));
		return startOffline("stock.db", "5", rows, all.toArray(new String[0]));
	}

	/** the SQL values of the rows prefix001 to the count, against the key order, the quantity the number times the factor */
	static String numberedRows(String prefix, int count, int factor) {
		StringBuilder values = new StringBuilder();
		// rows from the count down to 1; for example ("P", 3, 2) gives ('P003', 6), ('P002', 4),
		// ('P001', 2); %03d makes the names sort like their numbers up to 999
		for (int i = count; i > 0; i--)
			values.append(i < count ? ", " : "").append(String.format("('%s%03d', %d)", prefix, i, i * factor));
		return values.toString();
	}

	/** the records of the task's view, as name=quantity (the first two fields) */
	static List<String> rows(Task task) {
		List<String> rows = new ArrayList<String>();
		for (int r = 0; r < task.getDataView().getRecordCount(); r++)
			rows.add(task.getDataView().getRecordAt(r).getString(0, false).trim() + "="
					+ new KeyBuilder(task.getDataView().getRecordAt(r).getString(1, false)).toInt());
		return rows;
	}

	/** the lines of the window's table: the texts of the boxes of each line, joined by = */
	List<String> lines() {
		// only the lines the ListView has laid out, not every record of the task
		ListView table = find(window.getForm(), ListView.class);
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < table.getChildCount(); i++) {
			ViewGroup line = (ViewGroup) table.getChildAt(i);
			StringBuilder shown = new StringBuilder();
			for (int c = 0; c < line.getChildCount(); c++)
				shown.append(c > 0 ? "=" : "").append(((TextView) line.getChildAt(c)).getText().toString().trim());
			lines.add(shown.toString());
		}
		return lines;
	}

	/** the number in the runtime's storage form (a numeric field's value, a range bound) */
	static String storage(int number) {
		KeyBuilder value = new KeyBuilder();
		value.setValue(number);
		return value.toStorageString();
	}

	/** the first value of the query on the database file, read back with plain SQLite */
	static String query(String database, String sql) {
		// opened read-only, so reading back cannot change the file the program uses
		SQLiteDatabase db = SQLiteDatabase.openDatabase(CacheUtils.getFilePath(database), null, SQLiteDatabase.OPEN_READONLY);
		try (android.database.Cursor rows = db.rawQuery(sql, null)) {
			// null when the query returns no row
			return rows.moveToFirst() ? rows.getString(0) : null;
		} finally {
			db.close();
		}
	}

	/** the singletons of a run are gone, as with a new process */
	static void restart() throws Exception {
		ClientApp.clearInstance();
		AppController.reset();
		TaskManager.reset();
		SourceManager.reset();
		OfflineManager.resetInstance();
		EncryptedCache.resetInstance();
		RemoteCommandProcessorFactory.reset();
		ServerGateway.resetInstance();
		ConnectionManager.setRunMode(ConnectionMode.UNINITIALIZED);
		// BaseSession keeps its current task in a private static field with no reset, so it is
		// cleared through reflection; the name must match the field
		Field task = BaseSession.class.getDeclaredField("currentTask");
		task.setAccessible(true);
		task.set(null, null);
		CoreApplication.getInstance().StartProgram = false;
	}

	/** runs the main looper until the current window shows its form and the form is ready */
	MyForm waitForForm(Predicate<MyForm> ready) throws InterruptedException {
		if (!waitUntil(() -> window != null && window.getForm() != null && window.getForm().isShown()
				&& ready.test(window.getForm()), 30000))
			throw new AssertionError("no form window opened");
		return window.getForm();
	}

	/** runs the main looper until the condition holds or the time is out */
	boolean waitUntil(BooleanSupplier condition, long timeout) throws InterruptedException {
		// measured in real time, not on the looper's clock; with step 0 the looper's clock stays,
		// so delayed messages never run
		long end = System.currentTimeMillis() + timeout;
		while (System.currentTimeMillis() < end) {
			idle();
			// checked after the idle, so even a condition that already holds idles the looper once
			if (condition.getAsBoolean())
				return true;
			// the sleep gives the server's thread and the program's background work time to move
			// on
			Thread.sleep(20);
		}
		return false;
	}

	/** runs the main looper until the server received a command holding the text */
	boolean waitFor(String text) throws InterruptedException {
		return waitUntil(() -> received(text) > 0, 10000);
	}

	/** idles the main looper, builds the window the program asked for and keeps any other activity it started */
	void idle() {
		if (step > 0)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
		else
			shadowOf(Looper.getMainLooper()).idle();
		// one started activity is taken for each idle; any others wait for the next idles
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// only EmptyWindow is built; other intents are kept in started for the test to check
		if (next != null && next.getComponent() != null && EmptyWindow.class.getName().equals(next.getComponent().getClassName()))
			Robolectric.buildActivity(EmptyWindow.class, next).setup();
		else if (next != null)
			started.add(next);
		// a current activity that is not an EmptyWindow leaves window at the last one
		if (CoreApplication.getInstance().currentActivity instanceof EmptyWindow)
			window = (EmptyWindow) CoreApplication.getInstance().currentActivity;
	}

	/** the number of the commands the server received that hold the text */
	int received(String text) {
		int n = 0;
		for (String command : server.getReceivedCommands())
			if (command.contains(text))
				n++;
		return n;
	}

	/** the text boxes of the window's form, in the order of the form */
	List<MgTextBox> textBoxes() {
		List<MgTextBox> boxes = new ArrayList<>();
		MyForm form = window == null ? null : window.getForm();
		for (int i = 0; form != null && i < form.getChildCount(); i++)
			if (form.getChildAt(i) instanceof MgTextBox)
				boxes.add((MgTextBox) form.getChildAt(i));
		return boxes;
	}

	/** the text of the form's text box at the index */
	String text(int index) {
		List<MgTextBox> boxes = textBoxes();
		// "" past the last box, so callers can wait on a text before the box exists
		return index < boxes.size() ? boxes.get(index).getText().toString().trim() : "";
	}

	/**
	 * runs the action, in which the program ends
	 * 
	 * @return the exit status, or null when the program did not end
	 */
	static Integer runToExit(Runnable action) {
		// checkPermission allows everything, so the only change is that System.exit throws Exited
		// instead of ending the test's process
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
			// the program may wrap Exited in other exceptions, so the whole cause chain is
			// searched
			for (Throwable t = e; t != null; t = t.getCause())
				if (t instanceof Exited)
					return ((Exited) t).status;
			throw e;
		} finally {
			// always removed, even when the action throws
			System.setSecurityManager(null);
		}
	}

	static <T> T find(View view, Class<T> type) {
		return find(view, type, found -> true);
	}

	/** the first view of the type, in the view or under it, that is the one looked for */
	static <T> T find(View view, Class<T> type, Predicate<T> which) {
		// depth first, the view before its children; the first match wins
		if (type.isInstance(view) && which.test(type.cast(view)))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type, which);
				if (found != null)
					return found;
			}
		return null;
	}
}
