/*
 * Holds the bounds of a cursor: start and end value lists, which CursorManager fills with one
 * empty entry per request column, plus an optional list of value ranges that only this class's
 * setter fills.
 */
package com.torrazo.richclient.local.data.cursor;

import com.torrazo.richclient.local.data.gatewaytypes.FieldValueList;
import com.torrazo.richclient.local.data.gatewaytypes.ValueRange;

import java.util.ArrayList;

public class CursorRange {
	
	private ArrayList<ValueRange> list;
	private FieldValueList start;
	private FieldValueList end;
	public final ArrayList<ValueRange> getList() {
		return list;
	}
	public final void setList(ArrayList list) {
		this.list = list;
	}
	public final void setStart(FieldValueList start) {
		this.start = start;
	}
	public final FieldValueList getStart() {
		return start;
	}
	public final void setEnd(FieldValueList end) {
		this.end = end;
	}
	public final FieldValueList getEnd() {
		return end;
	}
}
