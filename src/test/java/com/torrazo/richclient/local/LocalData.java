/*
 * Drives the client the way the local data tests need it. start resets global client state, and
 * write, ids and load put a table header and its ids file into the cache and hand the client a
 * response naming them. The remaining helpers run gateway commands directly: open and close
 * bracket a table handle and a cursor, insert writes rows through that cursor, and rows fetches
 * them back. Every gateway call is checked by ok, so a failing command fails the test where it
 * happens. stop clears the same kinds of state as start, so tests must call it after each run.
 */
package com.torrazo.richclient.local;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.BaseSession;
import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.ConnectionManager;
import com.torrazo.richclient.ConnectionMode;
import com.torrazo.richclient.cache.CacheUtils;
import com.torrazo.richclient.cache.EncryptedCache;
import com.torrazo.richclient.local.application.TaskRegistry;
import com.torrazo.richclient.local.data.LocalTransactionController;
import com.torrazo.richclient.local.data.cursor.AppendCursorManager;
import com.torrazo.richclient.local.data.cursor.CursorState;
import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.local.data.gateways.commands.CommandFactory;
import com.torrazo.richclient.local.data.gatewaytypes.ErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.FieldValueList;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDef;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceId;
import com.torrazo.richclient.sources.SourceManager;
import com.torrazo.richclient.tasks.TaskEventListener;
import com.torrazo.richclient.tasks.TaskManager;
import com.torrazo.util.AccessMode;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The client as the local data tests need it: a fresh session whose sources are read from the cache. */
class LocalData {

	/**
	 * Load's response points the client at this cache file, the one ids writes.
	 */
	static final String IDS_URL = "/ids?CACHE=ids.xml";

	static void start(ConnectionMode mode) {
		// The client is given a fresh Robolectric activity as its current activity before anything
		// else is reset.
		CoreApplication.getInstance().currentActivity = Robolectric.buildActivity(Activity.class).create().get();
		ClientApp.clearInstance();
		TaskManager.reset();
		SourceManager.reset();
		// With remote sources disabled, the definitions can only come from the cache files the
		// tests write.
		SourceManager.getInstance().disableRemote();
		// The first argument turns encryption off, the setting OfflineMetadataTest reads back as
		// isDisabled, and no key is given.
		EncryptedCache.getInstance().configure(true, null);
		ConnectionManager.setRunMode(mode);
		// The depth is zeroed so that a transaction a previous test left open does not count here.
		LocalTransactionController.transactionDepth = 0;
		// The cache directory may not exist yet in a fresh Robolectric run.
		new File(CacheUtils.getCacheDirectory()).mkdirs();
	}

	/** Leaves no session behind for the tests that follow. */
	static void stop() throws Exception {
		ClientApp.clearInstance();
		SourceManager.reset();
		OfflineManager.resetInstance();
		EncryptedCache.resetInstance();
		TaskManager.reset();
		ConnectionManager.setRunMode(ConnectionMode.UNINITIALIZED);
		LocalTransactionController.transactionDepth = 0;
		new TaskRegistry().loadTasks(null);
		// currentTask is a static field of BaseSession, cleared by reflection so the next test
		// starts with no current task.
		Field task = BaseSession.class.getDeclaredField("currentTask");
		task.setAccessible(true);
		task.set(null, null);
	}

	static void write(String name, String text) throws Exception {
		// Files go to the cache root, where the CACHE= names in the ids and header URLs are looked
		// up; UTF-8 keeps non-ASCII text intact.
		try (FileOutputStream out = new FileOutputStream(new File(CacheUtils.getCacheRoot(), name))) {
			out.write(text.getBytes("UTF-8"));
		}
	}

	/** The data source ids file naming one table ITEMS (isn 3) whose header is the given file. */
	static void ids(String header) throws Exception {
		// The header argument becomes the CACHE= part of the header URL, so a caller can append
		// more after the file name, as RemoteConverterTest does with a date.
		write("ids.xml", "<dbhDataIds><dbhDataId isn=\"3\" ctl_idx=\"1\" name=\"Items\" dbase_name=\"local\" dbhDataURL=\"/d?CACHE="
				+ header + "\"/></dbhDataIds>");
	}

	/** Hands the client a response with the databases and the data sources, as the server does. */
	static DataSourceDef load() {
		// The Databases element declares the database local, and dbhDataIdsUrl points at IDS_URL,
		// so running this response makes the client read ids.xml and then the header it names.
		ClientApp.getInstance().runTask("<Databases><database name=\"local\" location=\"local.db\" dbtype=\"10\"/>\n</Databases>\n"
				+ "<DBHS><dbhDataIdsUrl val=\"" + IDS_URL + "\"/></DBHS>", 0, new TaskEventListener(), null);
		// The lookup key (1, 3) matches ctl_idx 1 and isn 3 in the ids file; any other ids give a
		// different data source.
		return context().getApplication().getDataSources().getDataSource(new DataSourceId(1, 3));
	}

	static LocalContext context() {
		return ClientApp.getInstance().getLocalManager();
	}

	/**
	 * A gateway command that succeeds reports ErrorCode.ANY, so anything else fails the test at
	 * the failing call.
	 */
	static void ok(GatewayError error) {
		assertEquals(ErrorCode.ANY, error.getErrorCode());
	}

	/** Opens the table and a cursor on it, as the converter does. */
	static CursorState open(DataSourceDef table, AccessMode mode) {
		// The table handle is opened by name first, and then a cursor is opened on it and paired
		// with it; close undoes both in reverse.
		ok(CommandFactory.createStringHandleEncodedCommand(table.getName(), table, mode, context()).execute());
		CursorState cursor = new AppendCursorManager(null).openCursor(table, mode);
		ok(CommandFactory.createCursorPairCommand(cursor, context()).execute());
		return cursor;
	}

	static void close(DataSourceDef table, CursorState cursor) {
		ok(CommandFactory.createCursorSyncCommand(cursor, context()).execute());
		ok(CommandFactory.createHandleCommand(table, context()).execute());
	}

	/** Inserts rows given in the runtime's storage format (null for a null value). */
	static void insert(DataSourceDef table, Object[]... rows) {
		CursorState cursor = open(table, AccessMode.WRITE);
		for (Object[] row : rows) {
			// The cursor's value list is filled in place for each row before the write command
			// runs, so each row overwrites the previous one's values.
			FieldValueList values = cursor.getState().getStart();
			for (int i = 0; i < row.length; i++) {
				// The null flag is set next to each value, so a null entry is marked as null
				// rather than stored as a value.
				values.setNullAt(i, row[i] == null);
				values.setValueAt(i, row[i]);
			}
			ok(CommandFactory.createCursorOnlyCommand(cursor, context()).execute());
		}
		close(table, cursor);
	}

	/** The rows of the table in key order, in the runtime's storage format. */
	static List<List<Object>> rows(DataSourceDef table) {
		CursorState cursor = open(table, AccessMode.READ);
		// A READ cursor must be opened before the fetch loop begins.
		ok(CommandFactory.createCursorOpenCommand(cursor, context()).execute());
		List<List<Object>> rows = new ArrayList<>();
		GatewayError error;
		// Fetching goes on while the command succeeds. The last error must be NO_RECORD, which
		// tells the end of the table apart from a failed fetch.
		while ((error = CommandFactory.createFetchCommand(cursor, context()).execute()).isRoot()) {
			List<Object> row = new ArrayList<>();
			FieldValueList values = cursor.getState().getStart();
			for (int i = 0; i < values.size(); i++) {
				// Null columns are returned as null, and all others in their storage format, the
				// same form insert accepts.
				row.add(values.isNullAt(i) ? null : values.getValueAt(i));
			}
			rows.add(row);
		}
		assertEquals(ErrorCode.NO_RECORD, error.getErrorCode());
		close(table, cursor);
		return rows;
	}
}
