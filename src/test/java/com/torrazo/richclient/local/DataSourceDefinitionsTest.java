/*
 * Feeds the client one table header in XML and checks what the local registry builds from it: the
 * database, the table's name and file, and each field's type, nullability, alias and default. It
 * also checks each key's segments. The calls must come in order: start resets the client, ids and
 * write put both files into the cache, and only then does load make the client read them.
 */
package com.torrazo.richclient.local;

import static org.junit.Assert.*;

import com.torrazo.richclient.ConnectionMode;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDef;
import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;
import com.torrazo.richclient.local.data.gatewaytypes.data.KeyDef;
import com.torrazo.util.DataType2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The databases and the data source definitions the server sends, read from their XML into the local registry. */
@RunWith(RobolectricTestRunner.class)
public class DataSourceDefinitionsTest {

	/**
	 * Every test changes global client state, so stop resets it whether the test passed or failed.
	 */
	@After
	public void stop() throws Exception {
		LocalData.stop();
	}

	@Test
	public void dataSourceDefinitionsAreReadFromTheirXml() throws Exception {
		LocalData.start(ConnectionMode.LOCAL);
		// The ids file points table isn 3 at items.xml, the header written next, and load looks it
		// up as DataSourceId(1, 3) from ctl_idx 1 and isn 3.
		LocalData.ids("items.xml");
		LocalData.write("items.xml", "<DBH isn=\"3\" ctl_idx=\"1\" name=\"ITEMS\">"
				+ "<FLDS><FLD isn=\"1\" Attr=\"N\" Storage=\"4\" length=\"4\" Name=\"ID\" AllowNull=\"0\" defaultvalue=\"\"/>"
				+ "<FLD isn=\"2\" Attr=\"A\" Storage=\"3\" length=\"5\" Name=\"NAME\" DbName=\"NAME_COL\" AllowNull=\"1\" defaultvalue=\"ab\"/></FLDS>"
				+ "<SEGS><SEG isn=\"7\" fld_isn=\"2\" flags=\"0\"/><SEG isn=\"8\" fld_isn=\"1\" flags=\"0\"/></SEGS>"
				+ "<KEYS><KEY isn=\"1\" KeyDBName=\"BY_NAME\" flags=\"1\"><segment val=\"7\"/><segment val=\"8\"/></KEY>"
				+ "<KEY isn=\"2\" KeyDBName=\"BY_ID\" flags=\"1\"><segment val=\"8\"/></KEY></KEYS></DBH>");
		DataSourceDef items = LocalData.load();

		LocalRegistry registry = LocalData.context().getApplication();
		// The database named local in load's response is registered under the upper-case name
		// LOCAL.
		assertEquals(10, registry.getDatabases().getDatabase("LOCAL").getSize());
		assertEquals("ITEMS", items.getName());
		// A data source's file name is the name of its database, not the name of its header file.
		assertEquals("LOCAL", items.getFileName());
		assertEquals(2, items.fields.size());
		DbField id = items.fields.get(0), name = items.fields.get(1);
		assertEquals(DataType2.NUMERIC_SIGNED, id.getDataType());
		assertFalse(id.isNullable());
		assertNull(id.getDefaultValue()); // an empty default of a number is no default
		// Attr A with Storage 3 maps to ALPHA_ZSTRING, as Attr N with Storage 4 mapped to
		// NUMERIC_SIGNED. The default "ab" gets three blanks to reach the field length 5.
		assertEquals(DataType2.ALPHA_ZSTRING, name.getDataType());
		assertEquals("NAME_COL", name.getAlias());
		assertEquals("ab   ", name.getDefaultValue()); // an alpha default fills its length

		// each key gets the segments listed in it, in their order
		KeyDef byName = items.keys.get(0), byId = items.keys.get(1);
		assertEquals("BY_NAME", byName.getName());
		assertEquals(2, byName.segments.size());
		// Segment 7 refers to field isn 2, NAME, so BY_NAME starts with the second field: keys
		// follow their segment list, not the field order.
		assertSame(name, byName.segments.get(0).getField());
		assertSame(id, byName.segments.get(1).getField());
		assertEquals("BY_ID", byId.getName());
		assertEquals(1, byId.segments.size());
		assertSame(id, byId.segments.get(0).getField());
	}
}
