package com.torrazo.richclient.data;

import com.prirara.java.elemnts.Holder;
import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.runtime.Argument;
import com.torrazo.richclient.runtime.TableCache;
import com.torrazo.unipaas.management.data.DataAccessor;
import com.torrazo.unipaas.management.data.FieldHeader;
import com.torrazo.unipaas.management.data.ReferenceList;
import com.torrazo.unipaas.management.data.RowAction;
import com.torrazo.util.AppLogger;
import com.torrazo.util.DataType;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

/**
 * A record (row) of a data view: a value and a state flag for each field of the fields table, its
 * id, its place in the records list (prev/next) and its row action.
 * <p>
 * Read from &lt;rec id="" mode="" flags="" val="" [curr="1"] [computed="1"]/&gt; where flags holds two
 * hex digits per field and val the values, each field's value preceded by its length in four hex
 * digits.
 */
public class ClientRecord extends com.torrazo.unipaas.management.data.BaseRecord implements DataAccessor, Comparable {

	// field state flags
	public static final byte FLAG_NULL = 0x01;
	/**
	 * FLAG_VALUE_FROM_NULL exists only in the xml: writeTo sets it and parseValues strips it
	 * before the flags are stored.
	 */
	public static final byte FLAG_UPDATED = 0x02;
	public static final byte FLAG_MODIFIED = 0x04;
	public static final byte FLAG_CRSR_MODIFIED = 0x08;
	public static final byte FLAG_VALUE_FROM_NULL = 0x20;
	public static final byte FLAG_VERIFIED = 0x40;

	// the values of the record were read from the server's xml
	public boolean fromXml;
	/**
	 * storedFlags holds the flags as loaded or committed; undoChanges goes back to them.
	 */
	protected byte[] flags;
	protected byte[] storedFlags;
	private String[] values;
	/**
	 * A snapshot of the values taken at the first tracked change; it is null when there are no
	 * changes to undo.
	 */
	private String[] originalValues;

	/**
	 * Integer.MIN_VALUE means no id yet; ClientDataView.addRecord then assigns one.
	 */
	private int id = Integer.MIN_VALUE;
	private int valuePointer = -1;
	private String identifier;
	private ClientDataView dataView;
	private TableCache tableCache;
	private FieldsTable fieldsTable;
	private ClientRecord prev;
	private ClientRecord next;
	private RowAction mode = RowAction.NONE;
	private ReferenceList references = new ReferenceList();

	private boolean newRecord;
	private boolean modified;
	private boolean inCompute;
	private boolean linkRecompute;
	private boolean trackingChanges = true;
	private boolean refreshPending;
	private boolean removePending;
	private boolean flag;
	private boolean editable = true;

	public ClientRecord(ClientDataView dataView) {
		this.dataView = dataView;
		init(dataView != null ? dataView.getFieldsTable() : null);
	}

	public ClientRecord(TableCache table) {
		tableCache = table;
		init(table.getFieldHeader());
	}

	public ClientRecord(int id, ClientDataView dataView, boolean newRecord) {
		this(dataView);
		this.id = id;
		this.newRecord = newRecord; // a record read from the local data is not inserted: ClientDataView.addRecord sets INSERT
	}

	private void init(FieldsTable fieldsTable) {
		this.fieldsTable = fieldsTable;
		// Without a fields table the record has no fields, and the index accessors return null or
		// false.
		int size = fieldsTable != null ? fieldsTable.getFieldCount() : 0;
		flags = new byte[size];
		storedFlags = new byte[size];
		values = new String[size];
		for (int i = 0; i < size; i++) {
			FieldHeader field = fieldsTable.getField(i);
			values[i] = field != null ? field.getValueString() : null;
			// A field whose header has a null default starts flagged null.
			if (field != null && field.isNullDefaultSet())
				flags[i] = FLAG_NULL;
		}
	}

	// ******************************************************************************
	// loading and writing
	// ******************************************************************************

	/**
	 * read the record from the &lt;rec&gt; element at the parser's position
	 */
	public void load() {
		XmlParser parser = ClientApp.getInstance().getParser();
		int end = parser.getText().indexOf(">", parser.getPosition());
		// With no '>' the record is left untouched and the parser is not moved.
		if (end == -1) {
			AppLogger.getInstance().logErrorWithDump("in ClientRecord.load() out of string bounds");
			return;
		}
		String tag = parser.getText().substring(parser.getPosition(), end);
		int nameEnd = tag.indexOf("rec") + "rec".length();
		ArrayList tokens = XmlParser.tokenize(tag.substring(nameEnd), "\"");
		String flagsText = null;
		String valuesText = null;
		for (int i = 0; i + 1 < tokens.size(); i += 2) {
			String name = ((String) tokens.get(i)).trim();
			String value = (String) tokens.get(i + 1);
			if (name.equals("id"))
				id = XmlParser.toInt(value);
			else if (name.equals("mode"))
				mode = value.length() > 0 && RowAction.fromCode(value.charAt(0)) != null ? RowAction.fromCode(value.charAt(0))
						: RowAction.NONE;
			else if (name.equals("flags"))
				flagsText = value;
			else if (name.equals("val"))
				valuesText = XmlParser.unescape(value);
			else if (name.equals("curr"))
				newRecord = XmlParser.toBoolean(value);
			else if (name.equals("computed"))
				setComputed(XmlParser.toBoolean(value));
			else if (name.equals("identifier"))
				identifier = value;
		}
		fromXml = true;
		parser.setPosition(end + 1);
		// For an element with a body, the closing </rec is skipped only when it is the next tag.
		// When no '<' follows, indexOf gives -1, startsWith returns false and nothing is skipped.
		if (!tag.trim().endsWith("/") && parser.getText().startsWith("</rec", parser.getText().indexOf('<', parser.getPosition())))
			parser.skipPastTagEnd();
		if (valuesText != null) {
			try {
				// Without a flags attribute every field keeps its current flags.
				parseValues(valuesText.getBytes("UTF-8"), flagsText != null ? flagsText : "");
			} catch (java.io.UnsupportedEncodingException e) {
				AppLogger.getInstance().logException(e);
			}
		}
	}

	/**
	 * Parse the values of the record: for each field its length (four hex digits) and its text; a
	 * field whose flag has FLAG_VALUE_FROM_NULL takes no room in value and gets its default (or
	 * null) value.
	 */
	protected void parseValues(byte[] value, String flagsText) {
		String text;
		try {
			text = new String(value, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			text = new String(value);
		}
		int i = getStartIndex(false);
		int count = getFieldCount(false);
		int pos = 0;
		// Only the main part of the fields table is read, starting at index 0.
		for (int idx = 0; idx < count && i < flags.length; idx++, i++) {
			// The flags text holds two hex digits per field: "2105" gives field 0 0x21 (NULL and
			// VALUE_FROM_NULL) and field 1 0x05 (NULL and MODIFIED). Fields beyond the flags text
			// keep their flags.
			if (flagsText.length() >= idx * 2 + 2)
				flags[i] = (byte) Integer.parseInt(flagsText.substring(idx * 2, idx * 2 + 2), 16);
			boolean valueFromNull = (flags[i] & FLAG_VALUE_FROM_NULL) != 0;
			flags[i] &= ~FLAG_VALUE_FROM_NULL;
			storedFlags[i] = flags[i];
			// A value-from-null field, or one past the end of the text, consumes no text. A
			// null-flagged field takes the header's db value copy when there is one; otherwise it
			// takes the header value.
			if (valueFromNull || pos + 4 > text.length()) {
				FieldHeader field = getFieldsTable().getField(i);
				values[i] = field != null ? ((flags[i] & FLAG_NULL) != 0 && field.getDbValueCopy() != null ? field.getDbValueCopy()
						: field.getValueString()) : null;
			} else {
				// The length counts characters: "0003abc0000" gives "abc" and then "".
				int len = Integer.parseInt(text.substring(pos, pos + 4), 16);
				pos += 4;
				// A value is cut short when the text ends before its length.
				values[i] = text.substring(pos, Math.min(pos + len, text.length()));
				pos += len;
			}
		}
		// This reaches the view's fields only when this record is current.
		refreshAll(false, false);
	}

	/**
	 * write the changed fields of the record as a &lt;rec&gt; element; with all every field is written
	 */
	public void writeTo(StringBuilder writer, boolean all) {
		StringBuilder flagsText = new StringBuilder();
		StringBuilder valuesText = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			boolean changed = all || (flags[i] & (FLAG_UPDATED | FLAG_MODIFIED)) != 0;
			byte f = flags[i];
			// An unchanged or null field is written as value-from-null with no text, which
			// parseValues reads back as its default.
			if (!changed || values[i] == null)
				f |= FLAG_VALUE_FROM_NULL;
			// Two uppercase hex digits per field: an unchanged field with flags 0x02 is written
			// "22".
			flagsText.append(String.format("%02X", f & 0xFF));
			if (changed && values[i] != null)
				valuesText.append(String.format("%04X", values[i].length())).append(values[i]);
		}
		writer.append("<rec id=\"").append(id).append("\" mode=\"").append((char) mode.getCode())
				.append("\" flags=\"").append(flagsText).append("\" val=\"")
				.append(XmlParser.escape(valuesText.toString())).append("\"/>");
	}

	// ******************************************************************************
	// fields table
	// ******************************************************************************

	protected FieldsTable getFieldsTable() {
		return fieldsTable;
	}

	/**
	 * the first field of the record: with secondary the first field after the main part
	 */
	protected int getStartIndex(boolean secondary) {
		return secondary && fieldsTable != null ? fieldsTable.getRecordMainSize() : 0;
	}

	protected int getFieldCount(boolean secondary) {
		if (fieldsTable == null)
			return 0;
		return secondary ? fieldsTable.getSecondarySize() : fieldsTable.getRecordMainSize();
	}

	/**
	 * hand the values of the record to the data buffers (fields) of the view
	 */
	protected void refreshAll(boolean forceMark, boolean performRecompute) {
		// Only the view's current record may push its values to the fields.
		if (dataView == null || dataView.getCurrentRecord() != this || fieldsTable == null)
			return;
		fieldsTable.refreshAll(forceMark, performRecompute);
	}

	// ******************************************************************************
	// DataAccessor
	// ******************************************************************************

	@Override
	public void reset() {
		for (int i = 0; i < values.length; i++) {
			FieldHeader field = fieldsTable.getField(i);
			values[i] = field != null ? field.getValueString() : null;
			flags[i] = 0;
		}
		modified = false;
	}

	@Override
	public int count() { // the local data keys each row of the view by it (ViewKey)
		return getId();
	}

	@Override
	public boolean isEmpty() {
		for (int i = 0; i < values.length; i++) {
			if (values[i] != null && values[i].length() > 0)
				return false;
		}
		return true;
	}

	@Override
	public RowAction getReferent() {
		return mode;
	}

	@Override
	public String getString(int idx, boolean useNullDisplay) {
		// An index out of range gives null rather than an exception.
		if (idx < 0 || idx >= values.length)
			return null;
		// The null display text is used only for a null field whose header has one.
		if (useNullDisplay && isNull(idx)) {
			FieldHeader field = fieldsTable.getField(idx);
			return field != null && field.hasNullDisplay() ? field.getNullDisplayText() : values[idx];
		}
		return values[idx];
	}

	@Override
	public void setInt(int idx, int val) {
		setFieldValue(idx, Integer.toString(val), false);
	}

	@Override
	public void setValue(int idx, boolean isNull, String valStr) {
		setFieldValue(idx, valStr, isNull);
	}

	/** @return the value of the field, as the local data writes it */
	@Override
	public String getName(int idx) {
		return getString(idx, false);
	}

	/** @return true when the field is null */
	@Override
	public boolean isSet(int idx) {
		return isNull(idx);
	}

	/** @return true when the field was changed */
	@Override
	public boolean isValid(int idx) {
		return idx >= 0 && idx < flags.length && (flags[idx] & FLAG_UPDATED) != 0;
	}

	// ******************************************************************************
	// values
	// ******************************************************************************

	/**
	 * set the value of a field; marks the field (and the record) as changed when changes are tracked
	 */
	public void setFieldValue(int idx, String value, boolean isNull) {
		// Indices out of range are ignored. A record with editing disabled accepts only null
		// (isNull set or value null).
		if (idx < 0 || idx >= values.length || !editable && !isNull && value != null)
			return;
		// The snapshot is taken before the first tracked change, so undoChanges returns to the
		// values from before it.
		if (trackingChanges && originalValues == null)
			originalValues = values.clone();
		values[idx] = value;
		if (isNull)
			flags[idx] |= FLAG_NULL;
		else
			flags[idx] &= ~FLAG_NULL;
		// Without tracking, the value and null flag change but the field is not marked changed and
		// the row action stays as it is.
		if (trackingChanges) {
			flags[idx] |= FLAG_UPDATED | FLAG_MODIFIED;
			modified = true;
			// INSERT and DELETE are kept; only a record with no action becomes UPDATE.
			if (mode == RowAction.NONE)
				mode = RowAction.UPDATE;
		}
	}

	public boolean isNull(int idx) {
		return idx >= 0 && idx < flags.length && (flags[idx] & FLAG_NULL) != 0;
	}

	public void setFlag(int idx, byte value) {
		if (idx >= 0 && idx < flags.length)
			flags[idx] |= value;
	}

	/**
	 * set the given flag on every field
	 */
	public void setFlags(byte value) {
		for (int i = 0; i < flags.length; i++)
			flags[i] |= value;
	}

	/**
	 * @return true when every field of the record was verified
	 */
	public boolean isValidated() {
		for (int i = 0; i < flags.length; i++) {
			if ((flags[i] & FLAG_VERIFIED) == 0)
				return false;
		}
		return true;
	}

	public void clearFlags() { // the flags of a computation; a field's update stays for the server
		for (int i = 0; i < flags.length; i++)
			flags[i] &= FLAG_NULL | FLAG_UPDATED;
	}

	/**
	 * remove a field from the written record: it is written as unchanged
	 */
	public void removeField(int idx) {
		if (idx >= 0 && idx < flags.length)
			flags[idx] &= ~(FLAG_UPDATED | FLAG_MODIFIED);
	}

	public boolean hasChanges() {
		// Any row action counts as a change, even with no changed field.
		if (mode != RowAction.NONE)
			return true;
		for (int i = 0; i < flags.length; i++) {
			if ((flags[i] & (FLAG_UPDATED | FLAG_MODIFIED)) != 0)
				return true;
		}
		return false;
	}

	/**
	 * forget the values before the changes (the changes become the record's values)
	 */
	public void clearHistory() {
		originalValues = null;
		// The current flags become the ones undoChanges returns to.
		for (int i = 0; i < flags.length; i++)
			storedFlags[i] = flags[i];
	}

	public void clearModified() {
		modified = false;
		for (int i = 0; i < flags.length; i++)
			flags[i] &= ~FLAG_MODIFIED;
	}

	/**
	 * go back to the values before the changes
	 */
	public void undoChanges() {
		// Values are restored only when a snapshot exists, but the flags are always restored.
		// INSERT and DELETE modes are kept.
		if (originalValues != null)
			values = originalValues;
		originalValues = null;
		for (int i = 0; i < flags.length; i++)
			flags[i] = storedFlags[i];
		modified = false;
		if (mode == RowAction.UPDATE)
			mode = RowAction.NONE;
	}

	/**
	 * the record as loaded: no row action, no changed field
	 */
	public void resetState() {
		mode = RowAction.NONE;
		modified = false;
		originalValues = null;
		for (int i = 0; i < flags.length; i++) {
			// Only FLAG_NULL survives.
			flags[i] &= FLAG_NULL;
			storedFlags[i] = flags[i];
		}
	}

	/**
	 * convert a value of type srcType to a value of type destType of the given size; total gets
	 * the length of the result
	 */
	public static String convertValue(String value, DataType srcType, int size, boolean trim, DataType destType,
			Holder total) {
		String result = value;
		// Argument converts the value only when the types differ.
		if (srcType != destType)
			result = Argument.convertValue(value, srcType, destType);
		if (result != null && (destType == DataType.ALPHA || destType == DataType.UNICODE)) {
			// Only alpha and unicode results are cut, and only with trim and a positive size: size
			// 3 turns "abcde" into "abc", and total gets 3.
			if (trim && result.length() > size && size > 0)
				result = result.substring(0, size);
		}
		if (total != null)
			total.value = result != null ? result.length() : 0;
		return result;
	}

	// ******************************************************************************
	// identity and list
	// ******************************************************************************

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIdentifier() {
		return identifier;
	}

	public ClientRecord getPrev() {
		return prev;
	}

	public void setPrev(ClientRecord prev) {
		this.prev = prev;
	}

	public ClientRecord getNext() {
		return next;
	}

	public void setNext(ClientRecord next) {
		this.next = next;
	}

	public RowAction getMode() {
		return mode;
	}

	public void setMode(RowAction mode) {
		this.mode = mode;
	}

	public boolean isNewRecord() {
		return newRecord;
	}

	public void setNewRecord() {
		newRecord = true;
	}

	public void setValuePointer(int valuePointer) {
		this.valuePointer = valuePointer;
	}


	// ******************************************************************************
	// state
	// ******************************************************************************

	public boolean getFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public boolean isInCompute() {
		return inCompute;
	}

	public void setInCompute(boolean inCompute) {
		this.inCompute = inCompute;
	}

	public void setLinkRecompute(boolean value) {
		linkRecompute = value;
	}


	public boolean isTrackingChanges() {
		return trackingChanges;
	}

	public void setTrackingChanges(boolean value) {
		trackingChanges = value;
	}

	public boolean isRefreshPending() {
		return refreshPending;
	}

	public boolean isRemovePending() {
		return removePending;
	}

	/**
	 * refresh the record's values in the view's fields; when the record is not the current one the
	 * refresh waits until it is
	 */
	public void refreshRecord() {
		// A record that is not current defers the refresh. ClientDataView.setCurrentRecord runs it
		// when the record becomes current.
		if (dataView != null && dataView.getCurrentRecord() == this) {
			refreshPending = false;
			refreshAll(true, false);
		} else
			refreshPending = true;
	}

	/**
	 * remove the record from its view; when the record is the current one the removal waits
	 */
	public void removeRecord() {
		// Removal is deferred while the record is current or has no view.
		if (dataView != null && dataView.getCurrentRecord() != this) {
			removePending = false;
			dataView.removeRecord(this);
		} else
			removePending = true;
	}

	public void enableEdit() {
		editable = true;
	}

	public void disableEdit() {
		editable = false;
	}

	public boolean isEditable() {
		return editable;
	}

	// ******************************************************************************
	// references and copies
	// ******************************************************************************

	/**
	 * @return a copy of the record's references (each acquired again), to share with other records
	 */
	public ReferenceList acquireReferences() {
		return references.copy();
	}

	/**
	 * take copies of the given references
	 */
	public void shareReferences(ReferenceList list) {
		ReferenceList shared = list.copy();
		for (Object ref : shared)
			references.add((com.torrazo.unipaas.management.data.Reference) ref);
	}

	public ClientRecord copy() {
		ClientRecord rec = new ClientRecord(dataView);
		// The source's fields table replaces the one the constructor took from the view, before
		// copyFrom replaces the arrays.
		rec.fieldsTable = fieldsTable;
		rec.copyFrom(this, true, id);
		return rec;
	}

	public void copyFrom(ClientRecord other, boolean withState) {
		copyFrom(other, withState, other.id);
	}

	/**
	 * copy the values (and with withState the flags and state) of other into this record, which gets
	 * the given id
	 */
	public void copyFrom(ClientRecord other, boolean withState, int newId) {
		id = newId;
		// The arrays are cloned, so the copy and the source do not share value or flag arrays.
		values = other.values.clone();
		flags = other.flags.clone();
		storedFlags = other.storedFlags.clone();
		identifier = other.identifier;
		newRecord = other.newRecord;
		setComputed(other.isComputed());
		if (withState) {
			mode = other.mode;
			modified = other.modified;
			// The copy points to the same neighbours, but they do not point back to it.
			prev = other.prev;
			next = other.next;
			flag = other.flag;
			originalValues = other.originalValues != null ? other.originalValues.clone() : null;
		}
	}

	/**
	 * order of the records of a cached table: by the columns of the table's sort key
	 */
	@Override
	public int compareTo(Object other) {
		ClientRecord rec = (ClientRecord) other;
		Key key = tableCache != null ? tableCache.findKey(tableCache.getSortKey()) : null;
		// Without a sort key, records are ordered by id.
		if (key == null)
			return id - rec.id;
		for (Object column : key.getLinks()) {
			int idx = ((FieldHeader) column).getIndex();
			String a = getString(idx, false);
			String b = rec.getString(idx, false);
			// A null sorts first. Columns are compared in the key's order as strings, and the
			// first difference decides.
			int res = a == null ? (b == null ? 0 : -1) : (b == null ? 1 : a.compareTo(b));
			if (res != 0)
				return res;
		}
		return 0;
	}

	@Override
	public String toString() {
		return "{ClientRecord " + id + " " + mode + "}";
	}
}
