/*
 * Per-gateway state shared by the local data layer: the gateway operations object, a converter
 * registry created on construction, a dirty flag and two tables. One table maps a data source
 * definition to its reference counter, the other maps a cursor to its fetched record set. For both
 * tables, put checks that the key is absent and remove checks that it is present.
 */
package com.torrazo.richclient.local.data.gateways;

import com.torrazo.richclient.local.data.cursor.CursorState;
import com.torrazo.richclient.local.data.gateways.storage.ConverterFactory;
import com.torrazo.richclient.local.data.gateways.storage.ConverterRegistry;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayOperations;
import com.torrazo.richclient.local.data.gatewaytypes.RecordSet;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDef;
import com.torrazo.util.SystemUtils;

import java.util.ArrayList;
import java.util.Hashtable;

public class GatewayContext {

	private boolean dirty;
	private GatewayOperations gateway;
	private ConverterRegistry storage;
	/**
	 * Entries are added when a DataReference is first acquired and removed on its last release, so
	 * hasRefCounters tells whether any data source is held open.
	 */
	private Hashtable refCounters;
	/**
	 * Keyed by CursorState, whose equality is its position alone, so any state with the same
	 * position finds the record.
	 */
	private Hashtable cursorRecords;

	public GatewayContext(GatewayOperations value) {
		super();

		gateway = value;
		storage = (new ConverterFactory()).createRegistry();
		refCounters = new Hashtable();
		cursorRecords = new Hashtable();
	}

	public final void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public final GatewayOperations getGateway() {
		return gateway;
	}

	public final ConverterRegistry getStorage() {
		return storage;
	}

	public final boolean isDirty() {
		return dirty;
	}

	public final boolean hasRefCounters() {
		return refCounters.size() > 0;
	}

	public final DataReference getRefCounter(DataSourceDef data) {
		DataReference result;

		if (refCounters.containsKey(data))
			result = (DataReference) refCounters.get(data);
		else
			result = null;

		return result;
	}

	public final void putRefCounter(DataSourceDef data, DataReference counter) {
		SystemUtils.requireTrue(!refCounters.containsKey(data));

		refCounters.put(data, counter);
	}

	public final void removeRefCounter(DataSourceDef data) {
		SystemUtils.requireTrue(refCounters.containsKey(data));

		refCounters.remove(data);
	}

	public final RecordSet getCursorRecord(CursorState cursor) {
		RecordSet result;

		if (cursorRecords.containsKey(cursor)) {
			result = (RecordSet)cursorRecords.get(cursor);

			// Keeps the stored record's request in step with the cursor's current request,
			// replacing it whenever equals reports a difference.
			if (!cursor.getRequest().equals(result.getRequest()))
				result.setRequest(cursor.getRequest());
		} else
			result = null;

		return result;
	}

	public final void putCursorRecord(CursorState cursor, RecordSet record) {
		SystemUtils.requireTrue(!cursorRecords.containsKey(cursor));

		cursorRecords.put(cursor, record);
	}

	public final void removeCursorRecord(CursorState cursor) {
		SystemUtils.requireTrue(cursorRecords.containsKey(cursor));

		cursorRecords.remove(cursor);
	}

	public DataSourceDef getFirstDataKey() {

		// Hashtable key order is not insertion order, so this returns any one of the registered
		// data sources; an empty table makes get(0) throw IndexOutOfBoundsException.
		return (DataSourceDef)(new ArrayList(refCounters.keySet()).get(0));
	}

}
