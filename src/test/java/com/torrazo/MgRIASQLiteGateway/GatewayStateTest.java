/*
 * Builds a two-field ITEMS definition with a unique key on ID and gets the SQLite gateway from
 * GatewayRegistry by the database field's size. It then runs one write transaction through that
 * gateway. The order matters: the definition is opened before the query succeeds, a cursor is
 * created before the inserts, ranges are applied before fetchFirst, and the cursor is released
 * before the commit. Every step that succeeds is expected to return ErrorCode.ANY, while the
 * duplicate insert and the last fetch return specific codes.
 */
package com.torrazo.MgRIASQLiteGateway;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.local.data.gateways.GatewayRegistry;
import com.torrazo.richclient.local.data.gatewaytypes.ErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.FetchOption;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayOperations;
import com.torrazo.richclient.local.data.gatewaytypes.QueryParams;
import com.torrazo.richclient.local.data.gatewaytypes.RangeType;
import com.torrazo.richclient.local.data.gatewaytypes.RecordSet;
import com.torrazo.richclient.local.data.gatewaytypes.TransactionFlag;
import com.torrazo.richclient.local.data.gatewaytypes.ValueRange;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDef;
import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;
import com.torrazo.richclient.local.data.gatewaytypes.data.GatewayField;
import com.torrazo.richclient.local.data.gatewaytypes.data.KeyDef;
import com.torrazo.richclient.local.data.gatewaytypes.data.KeyMode;
import com.torrazo.richclient.local.data.gatewaytypes.data.KeySegment;
import com.torrazo.util.AccessMode;
import com.torrazo.util.DataType2;
import com.torrazo.util.RepairMode;
import com.torrazo.util.ShareMode;
import com.torrazo.util.SortOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

/** The SQLite gateway, reached as the local data commands reach it: GatewayRegistry -> GatewayContext -> GatewayState. */
@RunWith(RobolectricTestRunner.class)
public class GatewayStateTest {

	/**
	 * Builds a field definition from the given id, name, type and size; nullability is always set
	 * to true.
	 */
	private static DbField field(int id, String name, DataType2 type, int size) {
		DbField field = new DbField();
		field.setId(id);
		field.setName(name);
		field.setDataType(type);
		field.setSize(size);
		field.setNullable(true);
		return field;
	}

	@Test
	public void createsTheTableInsertsAndFetchesARangeUpdatesAndDeletes() throws Exception {
		// SQLiteGateway opens its files through the current activity of the application
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		// A fresh application holding the built activity is written into the private static
		// instance field by reflection, so the singleton lookup returns it.
		CoreApplication application = new CoreApplication();
		application.currentActivity = activity;
		Field instance = CoreApplication.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, application);

		DataSourceDef items = new DataSourceDef();
		items.setName("ITEMS");
		items.fields.add(field(1, "ID", DataType2.NUMERIC_SIGNED, 4));
		items.fields.add(field(2, "NAME", DataType2.ALPHA_STRING, 20));
		KeyDef byId = new KeyDef();
		byId.setFlag(KeyMode.UNIQUE_KEY_MODE_MASK);
		KeySegment segment = new KeySegment();
		segment.setField(items.fields.get(0));
		byId.segments.add(segment);
		items.keys.add(byId);

		GatewayField database = new GatewayField();
		database.setName("LOCAL");
		// The title carries the absolute path of the database file inside the activity's files
		// directory. The size, 10, is the value passed to GatewayRegistry to pick the gateway.
		database.setTitle(new File(activity.getFilesDir(), "local.db").getAbsolutePath());
		database.setSize(10);
		GatewayOperations gateway = new GatewayRegistry().getGateway(database.getSize()).getGateway();

		// the table does not exist until the database is opened with the definition
		assertEquals(ErrorCode.FILE_NOT_EXIST, gateway.executeQuery(items, database, "ITEMS"));
		assertEquals(ErrorCode.ANY, gateway.openDatabase(items, database, "ITEMS", AccessMode.WRITE, ShareMode.WRITE,
				RepairMode.NORMAL, null));
		assertEquals(ErrorCode.ANY, gateway.executeQuery(items, database, "ITEMS"));
		assertEquals(ErrorCode.ANY, gateway.transaction(TransactionFlag.OPEN_WRITE.getCode()));

		// The request reads every ITEMS column through the unique ID key, with no sort keys or key
		// filters, in ascending order from the start position.
		QueryParams request = new QueryParams();
		request.key = items;
		request.filter = byId;
		request.setColumns(items.fields);
		request.setSortKeys(new ArrayList());
		request.setKeyFilters(new ArrayList());
		request.sortOrder = SortOrder.ASCENDING;
		request.setOnlyOption(FetchOption.START_POS);
		RecordSet records = new RecordSet(request);
		assertEquals(ErrorCode.ANY, gateway.createCursor(records, database));
		// Inserts IDs 5 down to 1, so rows go in out of key order. Each row gets NAME "item" plus
		// its ID, and both null flags are cleared.
		for (int id = 5; id >= 1; id--) {
			records.getCurrentValues().setValueAt(0, Integer.valueOf(id));
			records.getCurrentValues().setNullAt(0, false);
			records.getCurrentValues().setValueAt(1, "item" + id);
			records.getCurrentValues().setNullAt(1, false);
			assertEquals(ErrorCode.ANY, gateway.insert(records));
		}
		// The current values still hold ID 1 and item1 from the last loop pass, so this repeated
		// insert collides on the unique key.
		assertEquals(ErrorCode.DUPLICATE_KEY, gateway.insert(records));

		// ID from 2 to 3, in key order
		ValueRange range = new ValueRange();
		range.setFieldIndex(0);
		range.getFrom().setRangeType(RangeType.RANGE_PARAM);
		range.getFrom().getValue().setValue(Integer.valueOf(2));
		range.getTo().setRangeType(RangeType.RANGE_PARAM);
		range.getTo().getValue().setValue(Integer.valueOf(3));
		records.getPendingItems().add(range);
		assertEquals(ErrorCode.ANY, gateway.applyRanges(records));
		assertEquals(ErrorCode.ANY, gateway.fetchFirst(records));
		assertEquals(Integer.valueOf(2), records.getCurrentValues().getValueAt(0));
		// The first row of the range, ID 2, gets a new NAME before the update. The test then
		// expects fetchFirst to return item3, and after item3 is deleted, fetchFirst to report
		// NO_RECORD.
		records.getCurrentValues().setValueAt(1, "second");
		assertEquals(ErrorCode.ANY, gateway.update(records));
		assertEquals(ErrorCode.ANY, gateway.fetchFirst(records));
		assertEquals("item3", records.getCurrentValues().getValueAt(1));
		assertEquals(ErrorCode.ANY, gateway.delete(records));
		assertEquals(ErrorCode.NO_RECORD, gateway.fetchFirst(records));
		// The cursor is released before COMMIT ends the write transaction that was opened after
		// the query.
		assertEquals(ErrorCode.ANY, gateway.releaseCursor(records));
		assertEquals(ErrorCode.ANY, gateway.transaction(TransactionFlag.COMMIT.getCode()));
	}
}
