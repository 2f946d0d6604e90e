/*
 * Pairs a QueryParams request with per-column value slots. At construction it adds one empty
 * FieldValue to both the current and the previous value list for each requested column, so slot i
 * matches column i. indexOf finds the slot for a column, and that index is used with
 * getCurrentValues.
 */
package com.torrazo.richclient.local.data.gatewaytypes;

import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;

import java.util.ArrayList;
import java.util.List;

public class RecordSet {

	public RecordSet(QueryParams request) {
		this.request = request;

		currentValues = new FieldValueList();
		pendingItems = new ArrayList();
		entries = new ArrayList();
		previousValues = new FieldValueList();

		// fill dummy values
		for (Object p : this.request.getColumns()) {
			DbField column = (DbField) p;

			currentValues.add(new FieldValue());
			previousValues.add(new FieldValue());
		}
	}

	public int indexOf(DbField column) {
		// look for column in record set
		for (int i = 0; i < request.getColumns().size(); i++) {
			// Compares with ==, so only the same DbField instance matches; an equal but distinct
			// object gives -1.
			if (column == request.getColumns().get(i))
				return i;
		}
		return -1;
	}

	public QueryParams getRequest() {
		return request;
	}

	public void setRequest(QueryParams request) {
		// Swapping the request does not resize the value lists, which keep the size of the columns
		// present at construction.
		this.request = request;
	}

	public void setJoinType(JoinType joinType) {
		this.joinType = joinType;
	}

	public JoinType getJoinType() {
		return joinType;
	}

	public ArrayList getPendingItems() {
		return pendingItems;
	}

	public FieldValueList getCurrentValues() {
		return currentValues;
	}

	private QueryParams request;
	public Placeholder marker;
	private JoinType joinType;
	private FieldValueList currentValues;

	private FieldValueList previousValues;
	private ArrayList pendingItems;
	public ArrayList entries;
}
