/*
 * Runs the data commands of a task against a local table. start loads one table, ITEMS, with a
 * single four-character alpha field NAME. It then runs task 2, gives its local data access a
 * transaction entry and leaves the table open. Each test sends commands through that access and
 * checks the table through the LocalData gateway helpers.
 */
package com.torrazo.richclient.local;

import static org.junit.Assert.*;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.ConnectionMode;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.ClientToServer.RollbackType;
import com.torrazo.richclient.local.data.LocalDataAccess;
import com.torrazo.richclient.local.data.LocalTransactionController;
import com.torrazo.richclient.local.data.ViewCommand;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDef;
import com.torrazo.richclient.runtime.TaskEntry;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskEventListener;
import com.torrazo.richclient.tasks.TaskManager;
import com.torrazo.richclient.commands.ClientToServer.SqlExecuteCommand;
import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;
import com.torrazo.unipaas.management.data.KeyBuilder;
import com.torrazo.util.AccessMode;
import com.torrazo.util.DataType;
import com.torrazo.util.DataType2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** The data commands of a task with local data (LocalDataAccess -> DataViewCommandFactory -> gateway). */
@RunWith(RobolectricTestRunner.class)
public class LocalDataCommandsTest {

	@After
	public void stop() throws Exception {
		LocalData.stop();
	}

	/**
	 * The table loaded by start, shared with the assertions of the same test.
	 */
	private DataSourceDef items;

	private LocalDataAccess start() throws Exception {
		LocalData.start(ConnectionMode.LOCAL);
		LocalData.ids("items.xml");
		LocalData.write("items.xml", "<DBH isn=\"3\" ctl_idx=\"1\" name=\"ITEMS\"><FLDS>"
				+ "<FLD isn=\"1\" Attr=\"A\" Storage=\"3\" length=\"4\" Name=\"NAME\"/></FLDS></DBH>");
		items = LocalData.load();
		// Task 2 has to exist in TaskManager before its data access router can be looked up.
		ClientApp.getInstance().runTask("<task taskid=\"2\" tag=\"2\" ctl_idx=\"1,2\" mainprg=\"0\" name=\"Items\" mode=\"M\">\n</task>\n", 0,
				new TaskEventListener(), null);
		Task task = TaskManager.getInstance().getTaskById("2");
		LocalDataAccess access = task.getDataAccessRouter().getLocalAccess();
		// The access needs a transaction entry for task 2 before the transaction commands below
		// refer to task "2".
		access.setTransaction(new TaskEntry(task, "2", false));
		LocalData.open(items, AccessMode.WRITE); // the task's table stays open
		return access;
	}

	@Test
	public void anSqlStatementReadsTheLocalDatabase() throws Exception {
		LocalDataAccess access = start();
		// "nut " carries a blank to fill the field length 4.
		LocalData.insert(items, new Object[] { "nut " }, new Object[] { "bolt" });
		// The first output column is declared as a signed number of size 4, so COUNT(*) comes back
		// in numeric storage format.
		DbField count = new DbField();
		count.setDataType(DataType2.NUMERIC_SIGNED);
		count.setSize(4);
		SqlExecuteCommand sql = CommandFactory.createSqlExecuteCommand("SELECT COUNT(*), MIN(\"NAME\") FROM \"ITEMS\"", "local",
				new DataType[0], new DbField[] { count, items.fields.get(0) });
		assertTrue(access.executeCommand(sql).isRoot());
		// The two inserted rows give a count of 2.
		assertEquals(2, new KeyBuilder((String) sql.params[0]).toInt());
		// "bolt" sorts before "nut ", so MIN returns it, in the storage format of the NAME field
		// given as the second output.
		assertEquals("bolt", sql.params[1]);
	}

	@Test
	public void aRollbackDiscardsTheRowsAndACommitKeepsThem() throws Exception {
		LocalDataAccess access = start();

		// Inserts are made only after the transaction is open, so the rollback covers them.
		assertTrue(access.executeCommand(CommandFactory.createDataviewCommand("2", ViewCommand.OPEN_TRANSACTION)).isRoot());
		assertTrue(LocalTransactionController.isInTransaction());
		LocalData.insert(items, new Object[] { "nut " });
		assertTrue(access.executeCommand(CommandFactory.createRollbackCommand("2", RollbackType.ROLLBACK)).isRoot());
		// The rolled-back row is gone and the table reads as empty.
		assertEquals(Collections.emptyList(), LocalData.rows(items));

		LocalData.insert(items, new Object[] { "bolt" });
		// Commit 'C' for task "2" ends the transaction, and the row inserted after the rollback is
		// kept.
		assertTrue(access.executeCommand(CommandFactory.createTransactionCommand('C', "2", false, 'O')).isRoot());
		assertFalse(LocalTransactionController.isInTransaction());
		assertEquals(Arrays.asList(Arrays.asList("bolt")), LocalData.rows(items));
	}

	@Test
	public void aDataSourceOfTheTasksComponentIsDeleted() throws Exception {
		LocalDataAccess access = start();
		LocalData.insert(items, new Object[] { "nut " });
		assertFalse(access.executeCommand(CommandFactory.createDbDeleteCommand(4, "")).isRoot()); // no such data source
		// 3 is the isn of ITEMS.
		assertTrue(access.executeCommand(CommandFactory.createDbDeleteCommand(3, "")).isRoot());
		// Opening ITEMS by name afterwards reports FILE_NOT_EXIST, so the delete removed the table
		// itself.
		assertEquals(com.torrazo.richclient.local.data.gatewaytypes.ErrorCode.FILE_NOT_EXIST, com.torrazo.richclient.local.data.gateways.commands
				.CommandFactory.createStringNamedCommand("ITEMS", items, LocalData.context()).execute().getErrorCode());
	}
}
