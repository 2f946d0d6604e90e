package com.torrazo.richclient.data;

import com.torrazo.richclient.ClientApp;
import com.torrazo.unipaas.management.data.ReferenceList;
import com.torrazo.unipaas.management.data.RowAction;
import com.torrazo.util.AppLogger;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * A container for records table.
 */

public class RecordsTable implements Clearable {
	private ArrayList records; // ClientRecords - sorted
	private Hashtable recordsById; // ClientRecords - not sorted, indexed by id
	private ClientRecord currentRecord; // tmp field filled only during read

	/**
	 * Integer.MIN_VALUE means no current record came in the last load.
	 */
	private int mainIndex = Integer.MIN_VALUE;
	private int statusFlag;
	private boolean linked;

	protected RecordsTable(boolean linked) {
		records = new ArrayList();
		// Initial capacity 100 and load factor 0.7, the same as in copy.
		this.recordsById = new Hashtable(100,(float)0.7);
		this.linked = linked;
		statusFlag = Integer.MIN_VALUE;
	}

	/**
	 * copy content of this table into given recordsTable
	 * @param recordsTable
	 */
	private void copyInto(RecordsTable recordsTable) {
		// The two collections are shared, not copied; copy replaces them afterwards.
		recordsTable.statusFlag = statusFlag;
		recordsTable.mainIndex = mainIndex;
		recordsTable.linked = linked;
		recordsTable.recordsById = recordsById;
		recordsTable.records = records;
	}

	/**
	 * append record to end of records list, and add to recordsById
	 * @param rec
	 */
	private void addRecord(ClientRecord rec) {
		// In a linked table appending only links the new record to the last one.
		if ((linked) && (records.size() > 0)) {
			ClientRecord lastRec = (ClientRecord) records.get(records.size() - 1);
			lastRec.setNext(rec);
			rec.setPrev(lastRec);
		}
		records.add(rec);
		recordsById.put(rec.getId(), rec);
	}

	/**
	 * Load records from the xml parser
	 * 
	 * @return status character of the loaded records
	 */
	protected char load(ClientDataView dataView, char status) {

		ClientRecord newRec, existingRec;
		ClientRecord lastRec = null;
		ReferenceList writableReferences = null;
		int recordsLoaded = 0;
		statusFlag = 0;
		mainIndex = Integer.MIN_VALUE;

		String tag = ClientApp.getInstance().getParser().getTagName();
		char res = 'N';
		
		while (tag != null &&  tag.equals("rec")) {
			newRec = new ClientRecord(dataView);
			newRec.load();
			boolean lastRecord = newRec.isNewRecord();
			

			// share the references of the new record with the records already in the table
			if (lastRecord && !dataView.isEmpty()) {
				writableReferences = newRec.acquireReferences();
				try {
					for (int i = 0 ; i < getRecordCount(); i++) {
						ClientRecord record = getRecordAt(i);
						record.shareReferences(writableReferences);
					}
				} finally {
					// Runs in finally so the shared references are applied even if sharing with
					// some record throws.
					writableReferences.execute();
				}
			}

			if (lastRecord) {
				// in client mode the state is not reset
				if (dataView.getDefinition().getMode() != 'C')
					newRec.resetState();
				
				mainIndex = newRec.getId();
				
				currentRecord = newRec.copy();
				// The result follows the last record: 'T' when it is not the new record, 'C' when
				// the new record is the first read, 'F' otherwise; 'N' when no rec tag was read.
				res = (res == 'N') ? 'C' : 'F';
			} else {
				newRec.resetState();
				res = 'T';
			}

			if ((existingRec = getRecordById(newRec.getId())) != null) { //preserve flags & ptr as is

				boolean removePending = existingRec.isRemovePending();
				boolean refreshPending = existingRec.isRefreshPending();
				boolean lastRecFlag = existingRec.getFlag();

				// Links and flag are saved because copyFrom overwrites them; they are restored
				// right after.
				ClientRecord lastRecPrev = existingRec.getPrev();
				ClientRecord lastRecNext = existingRec.getNext();
				existingRec.copyFrom(newRec, false);
				existingRec.setPrev(lastRecPrev);
				existingRec.setNext(lastRecNext);
				existingRec.setFlag(lastRecFlag);
				
				// refresh the record if it was marked for refresh
				if (refreshPending)
					existingRec.refreshRecord();
				
				// remove the record if it was marked for removal
				if (removePending)
					existingRec.removeRecord();
			} else {
				// Status 'B' inserts at the front and counts in statusFlag; any other status
				// appends.
				addRecordByStatus(status, newRec);
				if (lastRecord && dataView.getDefinition().getMode() == 'C')
					newRec.setMode(RowAction.INSERT);
				
				newRec.setFlag(true);
			}

			tag = ClientApp.getInstance().getParser().getTagName(); // reading the tag for the next record
			// backup previous rec
			if (!lastRecord)
				lastRec = newRec;
			
			recordsLoaded++;
		}
		
		//add prefetch records according to page size
		int i = 0;
		// Fills the page after the last non-new record with copies under following ids: page size
		// 5 and last id 40 add ids 41 to 44.
		while ((!dataView.isEmpty()) && (lastRec != null) && (i < dataView.getPageSize() - 1)) {
			newRec = new ClientRecord(dataView);
			newRec.copyFrom(lastRec, false, lastRec.getId() + i + 1);
			newRec.resetState();
			addRecord(newRec);
			i++;
		}
		
		
		// With no current record, currentRecord is cleared when records came, or taken from the
		// parent view when none did.
		if (mainIndex == Integer.MIN_VALUE) {
			if (recordsLoaded != 0)
				currentRecord = null;
			else
				currentRecord = (dataView.getParentView() != null) ? dataView.getParentView().getCurrentRecord() : null;
		}

		return res;
	}

	void addRecordByStatus(char status, ClientRecord rec) {
		if (status == 'B') { 
			// Counts records inserted at the front since load reset it to 0.
			statusFlag++;
			insertRecord(rec, 0);
		} else
			addRecord(rec);
	}

	/**
	 * @param fieldsTable
	 * @param writer
	 *            Output buffer for generated record tags contents
	 * @param excluded
	 * @param exludedRecId
	 */
	protected void writeRecords(FieldsTable fieldsTable, StringBuilder writer, boolean excluded, int exludedRecId) {
		for (int i = 0 ; i < records.size() ;i++) {
			ClientRecord tmpRecord = (ClientRecord) records.get(i);

			// Only changed records are written; with excluded set, the record with exludedRecId is
			// skipped.
			if (tmpRecord.hasChanges() && ((!excluded) || (tmpRecord.getId() != exludedRecId))) {
				ClientRecord tmpPrevRecord = tmpRecord.getPrev();
				ClientRecord rec = tmpPrevRecord;
				int index;
				// For an inserted record, prev is moved back over inserted or unchanged
				// neighbours, stopping at an inserted changed one at or before position i.
				while ((rec != null) && ((rec.getMode() == RowAction.INSERT) || (!rec.hasChanges()))
						&& (tmpRecord.getMode() == RowAction.INSERT)) {
					// stop at a changed record of this table that is not after the current one
					index = indexOfId(rec.getId());
					if ((index <= i) && (index != -1) && (rec.hasChanges())) 
						break;
					rec = rec.getPrev();
					tmpRecord.setPrev(rec);
				}

				

				tmpRecord.writeTo(writer, tmpRecord.getMode() == RowAction.INSERT); // a new record goes with all its fields
				// Restores the prev link changed by the walk above.
				if (rec != tmpPrevRecord)
					tmpRecord.setPrev(tmpPrevRecord);
			}
		}
	}

	/**
	 * add specified record to the end of the table in case it does not exist in the records list
	 * 
	 * @param rec
	 */
	protected void addIfAbsent(ClientRecord rec) {
		// A linear scan of the list.
		int index = records.indexOf(rec);

		if (index < 0) {
			addRecord(rec);
		}
	}

	/**
	 * Insert given record to specified position
	 */
	protected void insertRecord(ClientRecord rec, int index) {
		// Neighbours are relinked only in a linked table; index equal to size appends.
		if (linked) {
			if (index > 0) {
				ClientRecord prev = (ClientRecord) records.get(index - 1);
				rec.setPrev(prev);
				prev.setNext(rec);
			}
			if (index != records.size()) {
				ClientRecord next = (ClientRecord) records.get(index);
				rec.setNext(next);
				next.setPrev(rec);
			}
		}
		// index must be in 0..size, or ArrayList.add throws.
		records.add(index, rec);
		recordsById.put(rec.getId(), rec);
	}

	/**
	 * get record according to record id. if not found return null
	 * 
	 */
	protected ClientRecord getRecordById(int recId) {

		// Ids are boxed to Integer, matching the keys put by addRecord and insertRecord.
		Integer key = recId;
		ClientRecord res = (ClientRecord)recordsById.get(key);

		return res;
	}

	@Override
	public void clear() {
		clearRecords();
	}

	/**
	 * clear all records
	 */
	protected void clearRecords() {
		// currentRecord, mainIndex and statusFlag are left as they are.
		records.clear();
		recordsById.clear();
	}

	/**
	 * remove given record
	 * 
	 * @param record
	 */
	protected void removeRecord(ClientRecord record) {
		int recIndex = records.indexOf(record);

		if (recIndex >= 0)
			removeRecordAt(recIndex);

	}

	/**
	 * puts the records in the order of the comparator
	 */
	void sort(java.util.Comparator<ClientRecord> order) {
		// Only the list is reordered; prev/next links and recordsById are untouched.
		java.util.Collections.sort(records, order);
	}

	public int indexOfId(int recordId) {
		ClientRecord rec = getRecordById(recordId);
		// -1 when the id is unknown; otherwise a linear search for the position.
		return (rec != null) ? records.indexOf(rec) : -1;
	}

	/**
	 * Return the number of records in this table
	 * 
	 */
	protected int getRecordCount() {
		return records.size();
	}

	/**
	 * 
	 * @param recIdx
	 * @return record according to given record index ( in records array)
	 */
	protected ClientRecord getRecordAt(int recIdx) {
		ClientRecord rec;
		if (recIdx >= 0 && recIdx < records.size())
			rec = (ClientRecord) records.get(recIdx);
		else {
			AppLogger.getInstance().logDevelopment("in RecordsTable.getRecByIdx() index out of bounds: " + recIdx);
			rec = null;
		}
		return rec;
	}

	/**
	 * 
	 * @return current status of this table
	 */
	int getStatusFlag() {
		return statusFlag;
	}

	protected void setStatusFlag(int flag) {
		statusFlag = flag;
	}

	/**
	 * 
	 * @return index of last loaded current carrying record or none if there was none
	 */
	protected int getMainIndex() {
		return mainIndex;
	}

	/**
	 * remove record according to given index
	 * 
	 * @param idx
	 */
	protected void removeRecordAt(int idx) {
		ClientRecord rec = null;

		try {
			if (idx >= 0 && idx < records.size()) {
				rec = (ClientRecord) records.get(idx);

				// Neighbours are linked around the record before it leaves the list.
				if (linked) {
					if (idx > 0)
						((ClientRecord) records.get(idx - 1)).setNext(rec.getNext());
					if (idx + 1 < records.size())
						((ClientRecord) records.get(idx + 1)).setPrev(rec.getPrev());
				}
				recordsById.remove(rec.getId());
				records.remove(idx);
			}

			else
				throw new Exception("in RecordsTable.removeRecord(): invalid index: " + idx);
		} catch (Throwable e) {
			// rethrown without declaring the checked exception
			throw sneakyThrow(e);
		}
	}

	/**
	 * Copy current table and create a new instance
	 * 
	 * @return copied object
	 */
	protected RecordsTable copy() {
		RecordsTable clone = null;
		try {
			// Unless a subclass is Cloneable, clone throws and the fallback builds the copy.
			clone = (RecordsTable) this.clone();
		} catch (CloneNotSupportedException e) {
			clone = new RecordsTable(linked);
			this.copyInto(clone);// if clone is not supported
		}

		// copy recordsById (main table deletion/ insertion assume this initialization)
		clone.records = new ArrayList();
		clone.recordsById = new Hashtable(100, (float) 0.7);
		ClientRecord insClientRecord;
		for (int i = 0; i < records.size(); i++) {
			insClientRecord = ((ClientRecord) records.get(i)).copy();
			clone.records.add(insClientRecord);
			clone.recordsById.put(insClientRecord.getId(), insClientRecord);
		}

		return clone;
	}

	protected ClientRecord getCurrentRecord() {
		return currentRecord;
	}

	protected void clearCurrentRecord() {
		currentRecord = null;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
