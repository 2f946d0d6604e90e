package com.pelnenia.mobileinventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrazo.controls.MgButton;
import com.torrazo.controls.MgLabel;
import com.torrazo.controls.MyForm;
import com.torrazo.richclient.ConnectionManager;
import com.torrazo.richclient.ConnectionMode;
import com.torrazo.richclient.data.DataBuffer;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskManager;
import com.torrazo.unipaas.management.data.KeyBuilder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.function.Predicate;

/**
 * The expression functions of the local data (src/test/resources/localdata: the handlers of the buttons Copy and Tidy
 * of the program "Stock"): DataViewToDataSource copies the records the server sent to the local table, the
 * offline program then runs SQL statements on the local database (a wrong one fails) and deletes a local table; the
 * labels whose texts are expressions of the variables the two handlers of the button changed show their new values.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LocalDataFunctionsTest {

	/** the rows of the table ITEMS, by name */
	private static final String ITEMS = "SELECT GROUP_CONCAT(NAME || '=' || QTY) FROM (SELECT * FROM ITEMS ORDER BY NAME)";

	@Rule
	public final ProgramDriver program = new ProgramDriver("src/test/resources/localdata", 20);

	@Test
	public void theProgramCopiesItsViewToItsLocalTableRunsSqlAndDeletesATable() throws Exception {
		// online, the records of the server's data view are copied to the local table ITEMS; copied again, a record
		// of a key the table holds updates its row
		Task stock = program.startOffline("stock.db", "5", 3, () -> {
			button("Copy").performClick();
			// the copy runs through the program's events, so the count is polled; value gives null
			// while ITEMS cannot be read yet, and null never equals "3"
			program.waitUntil(() -> "3".equals(value("SELECT COUNT(*) FROM ITEMS")), 10000);
			// names in order, since the query sorts by NAME, whatever order the server's records
			// came in
			assertEquals("Anchors=12,Hooks=30,Pegs=7", value(ITEMS));
			// the new quantity goes in as a storage string, the form the field's buffer takes
			KeyBuilder qty = new KeyBuilder();
			qty.setValue(15);
			((DataBuffer) TaskManager.getInstance().getTaskById("5").getField(0, 1)).setValue(qty.toStorageString(), false,
					true, true, true);
			// the second copy finds the key Anchors already in ITEMS, so its row is updated: 12
			// becomes 15 and the count stays 3
			button("Copy").performClick();
			program.waitUntil(() -> "Anchors=15,Hooks=30,Pegs=7".equals(value(ITEMS)), 10000);
			// waitUntil returns false on a timeout instead of failing, so the assertion checks the
			// same condition again
			assertEquals("Anchors=15,Hooks=30,Pegs=7", value(ITEMS));
		}, "CREATE TABLE ITEMS_OLD (NAME VARCHAR(20))");
		assertEquals(ConnectionMode.LOCAL, ConnectionManager.getRunMode());

		// offline, the program's statements change the table and total it into a variable; a wrong statement gives
		// false and leaves the total as it was, and the handler goes on to delete a table
		button("Tidy").performClick();
		// ITEMS_OLD was created by the last argument of startOffline; the handler's delete of it
		// is the last step, so its absence shows the handler ran to the end
		program.waitUntil(() -> "0".equals(value("SELECT COUNT(*) FROM sqlite_master WHERE name = 'ITEMS_OLD'")), 10000);
		assertEquals("0", value("SELECT COUNT(*) FROM sqlite_master WHERE name = 'ITEMS_OLD'"));
		// every quantity is one more than after the copies: 15+1, 30+1, 7+1
		assertEquals("Anchors=16,Hooks=31,Pegs=8", value(ITEMS));
		// 55 = 16 + 31 + 8, the total the statements put into field 2 of the current record; the
		// wrong statement after it left it as it was
		assertEquals(55, new KeyBuilder(stock.getDataView().getCurrentRecord().getString(2, false)).toInt());
		assertTrue(program.waitUntil(() -> label("55") && label("3"), 2000)); // Str(Total,'5') and Str(Rows,'2')
	}

	/** the button of the text on the program's form, once it is shown */
	private MgButton button(String text) throws InterruptedException {
		// waitForForm takes a condition on the form, so the same search runs once to wait and once
		// more to return the button
		Predicate<MyForm> shown = form -> ProgramDriver.find(form, MgButton.class, b -> b.getText().toString().equals(text)) != null;
		return ProgramDriver.find(program.waitForForm(shown), MgButton.class, b -> b.getText().toString().equals(text));
	}

	/** whether the program's form shows a label of the text */
	private boolean label(String text) {
		// trimmed, since a number formatted to a width, as Str(Total,'5'), may come with padding
		return ProgramDriver.find(program.window.getForm(), MgLabel.class, l -> l.getText().toString().trim().equals(text)) != null;
	}

	/** the first value of the query on the program's database, null when it cannot be read */
	private static String value(String sql) {
		try {
			return ProgramDriver.query("stock.db", sql);
		} catch (RuntimeException e) {
			// null keeps the polls going instead of ending the test while the database or table is
			// missing
			return null;
		}
	}
}
