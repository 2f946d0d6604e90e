/*
 * Checks that local tables follow changed definitions between runs of the client. Each test writes
 * a header, loads it, inserts rows and then clears the client as a next run would. It then writes
 * a changed header or ids file, loads again and checks the rows and tables the conversion leaves.
 * ITEMS keeps isn 3 in every version, and the shared KEY gives it a key on field 1.
 */
package com.torrazo.richclient.local;

import static org.junit.Assert.*;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.ConnectionMode;
import com.torrazo.richclient.local.data.gateways.commands.CommandFactory;
import com.torrazo.richclient.local.data.gatewaytypes.ErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDef;
import com.torrazo.unipaas.management.data.KeyBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.torrazo.richclient.cache.CacheUtils;
import com.torrazo.richclient.util.FileUtils;

import java.io.File;
import java.util.Arrays;

/** RemoteConverter: the local tables follow the data source definitions the server sends. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConverterTest {

	@After
	public void stop() throws Exception {
		LocalData.stop();
	}

	/**
	 * One key, ITEMS_ID, with a single segment on field isn 1.
	 */
	static final String KEY = "<SEGS><SEG isn=\"7\" fld_isn=\"1\" flags=\"0\"/></SEGS>"
			+ "<KEYS><KEY isn=\"1\" KeyDBName=\"ITEMS_ID\" flags=\"1\"><segment val=\"7\"/></KEY></KEYS>";

	/**
	 * Encodes an int in the numeric storage format the gateway stores, for use as an inserted or
	 * expected value.
	 */
	static String number(int n) {
		KeyBuilder key = new KeyBuilder();
		key.setValue(n);
		return key.toStorageString();
	}

	@Test
	public void aChangedTableDefinitionMigratesTheExistingRows() throws Exception {
		LocalData.start(ConnectionMode.REMOTE);
		LocalData.ids("items1.xml");
		LocalData.write("items1.xml", "<DBH isn=\"3\" ctl_idx=\"1\" name=\"ITEMS\"><FLDS>"
				+ "<FLD isn=\"1\" Attr=\"N\" Storage=\"4\" length=\"4\" Picture=\"5\" Name=\"ID\"/>"
				+ "<FLD isn=\"2\" Attr=\"N\" Storage=\"4\" length=\"4\" Picture=\"5\" Name=\"QTY\"/>"
				+ "<FLD isn=\"3\" Attr=\"A\" Storage=\"3\" length=\"4\" Name=\"NAME\"/></FLDS>" + KEY + "</DBH>");
		LocalData.insert(LocalData.load(), new Object[] { number(1), number(42), "nut " },
				new Object[] { number(2), number(7), "bolt" });

		// Only the client is cleared; the cache files and the local database stay as the first
		// load left them.
		ClientApp.clearInstance(); // a next run of the client
		// QTY becomes alpha, NAME goes, NOTE comes with its default, SOLD (nullable) comes null
		LocalData.ids("items2.xml");
		LocalData.write("items2.xml", "<DBH isn=\"3\" ctl_idx=\"1\" name=\"ITEMS\"><FLDS>"
				+ "<FLD isn=\"1\" Attr=\"N\" Storage=\"4\" length=\"4\" Picture=\"5\" Name=\"ID\"/>"
				+ "<FLD isn=\"2\" Attr=\"A\" Storage=\"3\" length=\"5\" Name=\"QTY\"/>"
				+ "<FLD isn=\"4\" Attr=\"A\" Storage=\"3\" length=\"4\" AllowNull=\"0\" Name=\"NOTE\" defaultvalue=\"new\"/>"
				+ "<FLD isn=\"5\" Attr=\"B\" Storage=\"15\" length=\"2\" AllowNull=\"1\" Name=\"SOLD\" defaultvalue=\"1\"/></FLDS>"
				+ KEY + "</DBH>");
		DataSourceDef items = LocalData.load();

		// QTY moves from picture 5 to alpha length 5, so 42 becomes three blanks and 42, and 7
		// becomes four blanks and 7. NOTE fills "new" with one blank to length 4, SOLD is null,
		// and NAME is dropped.
		assertEquals(Arrays.asList(Arrays.asList(number(1), "   42", "new ", null), Arrays.asList(number(2), "    7", "new ", null)),
				LocalData.rows(items));
	}

	/**
	 * A single numeric ID field, shared by both versions of the renamed table.
	 */
	static final String FIELDS = "<FLDS><FLD isn=\"1\" Attr=\"N\" Storage=\"4\" length=\"4\" Name=\"ID\"/></FLDS>";

	@Test
	public void aRenamedTableKeepsItsRowsAndATableNoLongerDefinedIsDeleted() throws Exception {
		LocalData.start(ConnectionMode.REMOTE);
		LocalData.ids("items1.xml");
		LocalData.write("items1.xml", "<DBH isn=\"3\" ctl_idx=\"1\" name=\"ITEMS\">" + FIELDS + KEY + "</DBH>");
		LocalData.insert(LocalData.load(), new Object[] { number(1) });

		// Same isn 3 under the name STOCK: the row inserted into ITEMS is read back from STOCK.
		LocalData.ids("stock.xml");
		LocalData.write("stock.xml", "<DBH isn=\"3\" ctl_idx=\"1\" name=\"STOCK\">" + FIELDS + KEY + "</DBH>");
		DataSourceDef stock = LocalData.load();
		assertEquals(Arrays.asList(Arrays.asList(number(1))), LocalData.rows(stock));

		// An empty ids file defines no data source, so the next load leaves STOCK undefined.
		LocalData.write("ids.xml", "<dbhDataIds></dbhDataIds>");
		ClientApp.clearInstance(); // a next run of the client
		LocalData.load();
		// The table no longer defined is gone from the database.
		assertEquals(ErrorCode.FILE_NOT_EXIST, CommandFactory.createStringNamedCommand("STOCK", stock, LocalData.context())
				.execute().getErrorCode());
	}

	@Test
	public void aNewVersionOfADefinitionUnderTheSameNameConvertsTheTable() throws Exception {
		LocalData.start(ConnectionMode.REMOTE);
		version("01/01/2026 10:00:00", "<FLD isn=\"2\" Attr=\"N\" Storage=\"4\" length=\"4\" Picture=\"5\" Name=\"QTY\"/>");
		LocalData.insert(LocalData.load(), new Object[] { number(1), number(42) });

		ClientApp.clearInstance(); // a next run of the client: the cache holds the new version only
		version("02/01/2026 10:00:00", "<FLD isn=\"2\" Attr=\"A\" Storage=\"3\" length=\"5\" Name=\"QTY\"/>");
		// The newer QTY definition turns 42 into the alpha "   42".
		assertEquals(Arrays.asList(Arrays.asList(number(1), "   42")), LocalData.rows(LocalData.load()));
	}

	// the definition of ITEMS of the date, in the cache file items.xml
	private static void version(String date, String qty) throws Exception {
		// The date follows the file name after a bar in the header part of the URL, while the
		// cache file itself stays items.xml.
		LocalData.ids("items.xml|" + date);
		LocalData.write("items.xml", "<DBH isn=\"3\" ctl_idx=\"1\" name=\"ITEMS\"><FLDS>"
				+ "<FLD isn=\"1\" Attr=\"N\" Storage=\"4\" length=\"4\" Picture=\"5\" Name=\"ID\"/>" + qty + "</FLDS>" + KEY + "</DBH>");
		// The file's modification date is set to the same date as in its id.
		FileUtils.setLastModifiedDate(new File(CacheUtils.getCacheRoot(), "items.xml").getPath(), date);
	}
}
