/*
 * Keeps a data view's field headers in the order they were parsed. loadFields repeatedly passes
 * the shared parser's current tag name to parseTag until it returns false. An "fldh" tag appends a
 * header made by the subclass's createHeader. "dvheader" moves the parser past its closing '>',
 * and "/dvheader" or any unknown tag ends the loop. The headers can then be looked up by index or
 * by variable name.
 */
package com.torrazo.unipaas.management.data;

import com.torrazo.unipaas.DateTimeFormats;
import com.torrazo.unipaas.EventHub;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class FieldsTable {
	protected ArrayList fields = new ArrayList();
	protected abstract FieldHeader createHeader(DataView dataView);

	/**
	 * find a field by name
	 * @param name the name to search
	 * @return FieldHeader instance if found, or null if not found
	 */
	public FieldHeader findByName(String name) {
		// Linear scan that returns the first match. Headers with no variable name compare as "",
		// so searching for "" can match them.
		FieldHeader header = null;
		Iterator iter = fields.iterator();
		while (iter.hasNext()) {
			header = (FieldHeader)iter.next();
			if (header.getVarNameOrEmpty().equals(name))
				return header;
		}
		return null;
	}
	
	public boolean parseTag(String tag, DataView dv) {
		boolean res = false;	// default return value
		if (tag != null) {
			if (tag.equals("fldh")) {
				FieldHeader fld = createHeader(dv);
				fields.add(fld);
			} else if (tag.equals("dvheader")) {
				// If no '>' follows the current position, indexOf returns -1 and the position
				// becomes 0.
				int index = DateTimeFormats.getParser().getText().indexOf(">", DateTimeFormats.getParser().getPosition());
				DateTimeFormats.getParser().setPosition(index + 1);
			} else if (tag.equals("/dvheader")) {
				DateTimeFormats.getParser().skipPastTagEnd();
				return res;
			} else {
				EventHub.logWarning("There is no such tag in FieldsTable. Insert else if to FieldsTable.initInnerObjects for " + tag);
				return res;
			}
			// Only "fldh" and "dvheader" reach this line, so only those two keep loadFields
			// looping.
			res = true;
		}
		return res;
	}

	public void loadFields(DataView dv) {
		// A null tag name also ends the loop.
		while (parseTag(DateTimeFormats.getParser().getTagName(), dv))
			;
	}
	
	public FieldHeader getField(int index) { 
		// An out-of-range index yields null instead of throwing.
		return (index >= 0 && index < fields.size()) ? (FieldHeader)fields.get(index) : null;
	}
    
    public int getFieldCount() { return fields.size(); }
}
