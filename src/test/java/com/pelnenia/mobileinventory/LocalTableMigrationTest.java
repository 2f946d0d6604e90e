package com.pelnenia.mobileinventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.torrazo.richclient.cache.CacheUtils;
import com.torrazo.richclient.local.OfflineManager;
import com.torrazo.richclient.tasks.TaskManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * Migration from the program: after a start whose local table ITEMS (stubs/appserver-offline) holds rows, the server
 * sends a new version of its definition (a new field with a default); the next online start converts the SQLite table
 * and keeps its rows.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LocalTableMigrationTest {

	/** a copy of the offline application, whose definitions the test changes between the starts */
	private static final File FOLDER = copy(new File("stubs/appserver-offline"));

	@Rule
	public final ProgramDriver program = new ProgramDriver(FOLDER.getPath());

	@Test
	public void aDefinitionChangedByTheServerConvertsTheTableWithItsRowsKept() throws Exception {
		// the first run, online: the task's data view brings no record and the local table has none
		edit("cache/stock.xml", "<rec id=\"1\" curr=\"1\" flags=\"2121\" val=\"\"/>\n", "");
		// the record was taken out of the cached task document just before, so the first start
		// brings none
		program.launch();
		assertTrue("the program did not start", program.waitUntil(() -> OfflineManager.getInstance().isOfflineAvailable()
				&& program.window != null && TaskManager.getInstance().getTaskById("5") != null, 30000));
		// its empty table is shown, not an error
		program.waitUntil(() -> ShadowDialog.getLatestDialog() != null, 3000);
		// the wait before this expects its 3 s to run out without a dialog
		assertNull("an error was shown", ShadowDialog.getLatestDialog());
		// the table with the old two fields, made here if the program did not, gets two rows the
		// migration must keep
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(CacheUtils.getFilePath("stock.db"), null);
		db.execSQL("CREATE TABLE IF NOT EXISTS \"ITEMS\" (\"NAME\" VARCHAR(20) NOT NULL, \"QTY\" INTEGER NOT NULL)");
		db.execSQL("INSERT INTO \"ITEMS\" VALUES ('Washers', 40), ('Bolts', 15)");
		db.close();

		// the server's new version of ITEMS: a field SHELF with its default
		edit("cache/items.xml", "</FLDS>", "<FLD isn=\"3\" Attr=\"A\" Storage=\"3\" length=\"6\" AllowNull=\"0\" Name=\"SHELF\" defaultvalue=\"top\"/></FLDS>");
		// the same time is moved forward in the cache and in the startup file, so the two still
		// match
		edit("cache/ids.xml", "10:00:00", "11:00:00");
		edit("startup.xml", "ids.xml|01/12/2026 10:00:00", "ids.xml|01/12/2026 11:00:00");
		// a start that asks the server first, though the offline copy is there
		edit("execution.properties", "</properties>", "<property key=\"skiplocalcheck\" val=\"Y\"/>\n</properties>");
		ProgramDriver.restart();
		// cleared so the wait below sees the window of the new start, not the old one
		program.window = null;
		program.launch();
		assertTrue("the program did not start again", program.waitUntil(() -> program.window != null
				&& TaskManager.getInstance().getTaskById("5") != null, 30000));

		assertEquals("2", ProgramDriver.query("stock.db", "SELECT COUNT(*) FROM ITEMS"));
		// Bolts keeps its quantity through the conversion
		assertEquals("15", ProgramDriver.query("stock.db", "SELECT QTY FROM ITEMS WHERE NAME='Bolts'"));
		// a row that was there before the new field gets its default; TRIM, since the field is 6
		// long
		assertEquals("top", ProgramDriver.query("stock.db", "SELECT TRIM(SHELF) FROM ITEMS WHERE NAME='Washers'"));
	}

	private static void edit(String name, String text, String replacement) throws IOException {
		Path file = new File(FOLDER, name).toPath();
		// every match of the text is replaced; text that is not found leaves the file as it was
		Files.write(file, new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replace(text, replacement)
				.getBytes(StandardCharsets.UTF_8));
	}

	static File copy(File from) {
		try {
			Path to = Files.createTempDirectory("appserver-offline");
			// only files are copied and their folders made from their parents, so an empty folder
			// is not copied
			for (Path file : (Iterable<Path>) Files.walk(from.toPath())::iterator)
				if (!Files.isDirectory(file)) {
					Files.createDirectories(to.resolve(from.toPath().relativize(file)).getParent());
					Files.copy(file, to.resolve(from.toPath().relativize(file)), StandardCopyOption.REPLACE_EXISTING);
				}
			return to.toFile();
		} catch (IOException e) {
			// unchecked, since copy runs from field initializers, which cannot throw checked
			// exceptions
			throw new UncheckedIOException(e);
		}
	}
}
