/*
 * Presents a range over a TaskTable as a DataSource. It takes the key definition for a table id
 * from the table's data source and keeps a list of DbField records that also serves as the field
 * list. The constructor adds the field at higherIndex, then the field at lowerIndex, or
 * higherIndex again when lowerIndex is -1. It reports ascending order, reports that it is not
 * modifying, and starts with no range builder.
 */
package com.torrazo.richclient.local.data.view;

import com.torrazo.richclient.local.data.TaskTable;
import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;
import com.torrazo.richclient.local.data.gatewaytypes.data.KeyDef;
import com.torrazo.richclient.local.data.view.rangedatabuilder.RangeDataBuilder;
import com.torrazo.richclient.runtime.DataSource;
import com.torrazo.util.SortOrder;

import java.util.ArrayList;
import java.util.List;

public class RangeView implements DataSource {

	private TaskTable data;
	private RangeDataBuilder rangeBuilder;
	private KeyDef recordData;
	private ArrayList records;
	private int index;

	public RangeView(TaskTable data, int tableId, int lowerIndex,
			int higherIndex, int index) {
		this.data = data;
		recordData = data.getDataSource().getKey(tableId);
		records = new ArrayList();
		DbField f = (DbField) data.getDataSource().fields
				.get(higherIndex);
		getRecords().add(f);
		int secRecId;
		if (lowerIndex != -1)
			secRecId = lowerIndex;
		else
			secRecId = higherIndex;
		f = (DbField) data.getDataSource().fields.get(secRecId);
		getRecords().add(f);
		this.index = index;
		setRangeBuilder(null);
	}

	public final int addRecord(DbField f) {
		// Appends only when indexOf finds no equal entry, and returns the position either way.
		// After a constructor call with lowerIndex -1, the list holds the higherIndex field twice,
		// so the next new field gets index 2.
		int i = getRecords().indexOf(f);
		if (i == -1) {
			i = getRecords().size();
			getRecords().add(f);
		}
		return i;
	}

	@Override
	public final TaskTable getLocalData() {
		return data;
	}

	public final void setRangeBuilder(RangeDataBuilder rangeBuilder) {
		this.rangeBuilder = rangeBuilder;
	}

	public final ArrayList getRecords() {
		return records;
	}

	@Override
	public final KeyDef getGatewayData() {
		return recordData;
	}

	@Override
	public final SortOrder getDataType() {
		return SortOrder.ASCENDING;
	}

	@Override
	public final boolean isModifying() {
		return false;
	}

	public final int getIndex() {
		return index;
	}

	public final RangeDataBuilder getRangeBuilder() {
		return rangeBuilder;
	}

	@Override
	public List getFields() {
		return getRecords();
	}

}
