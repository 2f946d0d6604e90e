/*
 * Holds one row of field values for a local data view and maps each value's slot in the row list
 * to the caller's field index, both ways. addField builds both maps as fields are registered.
 * writeValues copies the row into a DataAccessor through the slot-to-field map. applyChanges
 * resets the accessor and moves the data buffer's controller to the accessor's count. The data
 * file must be set before applyChanges, getBoundaryHelper or hasPendingChanges, because each of
 * them reaches through it.
 */
package com.torrazo.richclient.local.data.view;

import com.torrazo.richclient.data.ClientRecord;
import com.torrazo.richclient.local.data.LocalDataAccess;
import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.FieldValueList;
import com.torrazo.richclient.local.data.view.boundaries.BoundaryList;
import com.torrazo.richclient.local.data.view.fields.FieldView;
import com.torrazo.unipaas.management.data.DataAccessor;

import java.util.Hashtable;

public class DataView {
	private FieldValueList records;
	private FieldValueList extraRecords;
	private LocalDataAccess dataFile;
	/**
	 * Maps a slot in the record list to the field index given to addField; indexByField holds the
	 * reverse mapping.
	 */
	protected Hashtable fieldByIndex;
	protected Hashtable indexByField;
	private BoundaryList boundaries;

	public DataView() {
		records = new FieldValueList();
		extraRecords = new FieldValueList();
		fieldByIndex = new Hashtable();
		indexByField = new Hashtable();
		boundaries = new BoundaryList();
		boundaries.setOwner(this);
	}
	public FieldValueList getRecordList() {
		return records;
	}

	public final void writeValues(final DataAccessor expr) {
		ClientRecord record = expr instanceof ClientRecord ? (ClientRecord) expr : null;
		// The previous tracking flag is saved here so that the copy below can restore it, whether
		// it was on or off.
		boolean tracking = record != null && record.isTrackingChanges();
		if (record != null)
			record.setTrackingChanges(false); // values read from the table are no change of the record
		// Reads through getRecordList, so a subclass override decides which list of values is
		// copied into the accessor.
		for (int i = 0; i < this.getRecordList().size(); i++)
			expr.setValue((Integer) fieldByIndex.get(i), this.getRecordList().isNullAt(i), (String) this.getRecordList().getValueAt(i));
		if (record != null)
			record.setTrackingChanges(tracking);
	}

	public GatewayError applyChanges(final DataAccessor expr) {
		expr.reset();
		// Moves the data buffer's record view to the position given by the accessor's count after
		// the reset.
		getBoundaryHelper().moveToIndex(expr.count());
		return new GatewayError();
	}

	public final RecordViewController getBoundaryHelper() {
		return getDataFile().getDataBuffer();
	}

	public GatewayError applyLostRecord(final DataAccessor expr) {
		return new GatewayError();
	}

	public final void setDataFile(final LocalDataAccess dataFile) {
		this.dataFile = dataFile;
	}
	public LocalDataAccess getDataFile() {
		return dataFile;
	}

	public void addField(final FieldView element, final int index) {
		// The slot is the position that records.add returns; e.g. registering field index 5 as the
		// third field stores 2→5 in fieldByIndex and 5→2 in indexByField.
		final int pos = records.add(new FieldValue());
		fieldByIndex.put(pos, index);
		indexByField.put(index, pos);
	}

	public int getPosition(final int index) {
		// Unboxing throws a NullPointerException for an index that was never passed to addField.
		return (Integer) indexByField.get(index);
	}

	public final BoundaryList getBoundaryBuilder() {
		return boundaries;
	}

	public boolean hasPendingChanges() {
		return getBoundaryBuilder().hasLocate() || getDataFile().hasUserFilters();
	}
}
