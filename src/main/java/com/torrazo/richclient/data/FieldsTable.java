package com.torrazo.richclient.data;

import com.torrazo.richclient.ClientApp;
import com.torrazo.unipaas.management.data.DataView;
import com.torrazo.unipaas.management.data.FieldHeader;
import com.torrazo.util.AppLogger;
import com.torrazo.util.DataType;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

/**
 * holds a container of fieldHeaders (buffers, records etc)
 */
public class FieldsTable extends com.torrazo.unipaas.management.data.FieldsTable {

	/**
	 * -1 means unset; getRecordMainSize then falls back to the number of fields.
	 */
	private int recordMainSize = -1; // main size of record

	private int secondarySize; // secondary size of fields table
	private boolean dirty;

	/**
	 * add a field header if the current tag is a field header tag
	 * @return true if a field header was added
	 */
	private boolean addFieldIfTagged(String tagName) {
		boolean found = false;

		if (tagName != null) {
			if (tagName.equals("fldh")) {
				FieldHeader rec = newRecord();
				fields.add(rec);

				found = true;
			} 
		}

		return found;
	}

	@Override
	protected FieldHeader createHeader(DataView parent) {
		// The buffer takes the current field count as its index, so indexes follow load order.
		DataBuffer newRecord = new DataBuffer(((ClientDataView) parent), fields.size());
		newRecord.loadFromXml();
		return newRecord;
	}

	protected DataType getFieldType(int type){
		return getField(type).getFieldType();
	}
	
	/**
	 * initialize fields table from xml
	 */
	public void load() {
		XmlParser xmlParser = ClientApp.getInstance().getParser();

		// Each fldh tag adds one header; loading stops at the first other tag or at null.
		while (addFieldIfTagged(xmlParser.getTagName()) != false) {}
	}

	/**
	 * set the record size parameters of this fields table
	 * @param recordSize
	 * @param sizeOfSecondaryFields
	 */
	public void setRecordSizes(int recordSize, int sizeOfSecondaryFields) {
		// Sizes are taken on the first call; once recordMainSize is nonnegative, later calls only
		// log and change nothing.
		if (recordSize < 0 && recordMainSize != -1) {
			AppLogger.getInstance().logErrorWithDump("in FieldsTable.setRMSize(): illegal record main size: " + recordSize);
		} else if (recordMainSize >= 0) {
			AppLogger.getInstance().logErrorWithDump("in FieldsTable.setRMSize(): record main size already set !");
		} else {
			recordMainSize = recordSize;
			secondarySize = sizeOfSecondaryFields;
		}
	}

	/**
	 * set data buffers dirty flag
	 */
	public void setDirty(boolean val) {
		dirty = val;
	}

	/**
	 * refresh all data buffers
	 * @param forceMark
	 * @param performRecompute
	 */
	public void refreshAll(boolean forceMark, boolean performRecompute) {
		// Assumes every header in fields is a DataBuffer; any other type throws
		// ClassCastException.
		for (FieldHeader fh : (ArrayList<FieldHeader>) fields) {
			((DataBuffer) fh).refresh(forceMark, performRecompute);
		}
	}


	/**
	 * create a new field header
	 */
	protected FieldHeader newRecord() {
		// The index is the count of fields before this one is added.
		FieldHeader fh = new FieldHeader(fields.size());
		fh.loadFromXml();

		return fh;
	}


	/**
	 * get list of fields header that belongs to a specific record id
	 */
	public ArrayList getFieldsOfRecord(int recId) {
		ArrayList fhArr = new ArrayList();
		for (FieldHeader fh : (ArrayList<FieldHeader>) fields) {
			DataBuffer db = ((DataBuffer) fh);

			// Keeps only buffers whose record index equals recId.
			if (db.getRecordIndex() == recId && !db.isVirtual()) { // a virtual field belongs to no data source
				fhArr.add(db);
			}
		}

		return fhArr;
	}

	/**
	 * get main size of this fields table
	 */
	public int getRecordMainSize() {
		return (recordMainSize == -1 ? fields.size() : recordMainSize);
	}

	/**
	 * get the size of a row: the number of fields of a record
	 */
	public int getRowSize() {
		// e.g. main size 10 and secondary size 3 give a row of 13 fields.
		return getRecordMainSize() + secondarySize;
	}

	/**
	 * get secondary size of this fields table
	 */
	public int getSecondarySize() {
		return secondarySize;
	}

	/**
	 * reset all fields
	 */
	public void resetFields() {
		for (FieldHeader fh : (ArrayList<FieldHeader>) fields) {
			((DataBuffer) fh).reset();
		}
	}

	/**
	 * get true/false - a flag indicating if this fields table is dirty
	 */
	public boolean isDirty() {
		return dirty;
	}

	/**
	 * release recompute objects
	 */
	public void releaseAll() {
		// Drops each buffer's recompute reference by setting it to null.
		for (FieldHeader fh : (ArrayList<FieldHeader>) fields) {
			((DataBuffer) fh).setRecompute(null);
		}
	}

}
