package com.torrazo.richclient.data;

import com.prirara.java.elemnts.Holder;
import com.torrazo.richclient.exp.Expression;
import com.torrazo.richclient.runtime.Boundary;
import com.torrazo.richclient.runtime.Recompute;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.management.data.BlobType;
import com.torrazo.unipaas.management.data.Field2;
import com.torrazo.unipaas.management.exp.ExpressionNode;
import com.torrazo.util.DataType;
import com.torrazo.util.Xml.XmlParser;

/**
 * A field of a task's data view. It holds the value of the field in the view's current record,
 * keeps it in step with that record and shows it in the controls linked to the field.
 * <p>
 * Besides the attributes of FieldHeader, the &lt;fldh&gt; element may carry: rec (the record index in
 * a cached table), col (the column index), link (the link index), fld_idx (the index of the field in
 * its data source), repeat, excluded, modifiable, readonly, required, virtual.
 */
public class DataBuffer extends Field2 {

	// the range and locate boundaries of the field (local data)
	public Boundary boundary;
	public Boundary runtimeType;
	// the index of the field in its data source
	public int fieldIndex;

	private String value;
	private String originalValue;
	private boolean valueNull;
	private boolean originalNull;
	private boolean modified;
	private boolean changed;
	private boolean dirty;
	private boolean valid = true;
	private boolean invalidated;
	private boolean repeating;
	private boolean excluded;
	// a virtual field belongs to no data source of the task
	private boolean virtual;
	private boolean modifiable = true;
	private boolean readOnly;
	private boolean required;
	private boolean controlRecompute;
	private boolean tempValue;
	private int recordIndex = -1;
	private int columnIndex = -1;
	private int linkIndex = -1;
	private Task linkedTask;
	private Recompute recompute;
	private int initExp; // the id of the expression that computes the field's value, 0 for none

	public DataBuffer(ClientDataView dataView, int index) {
		super(index);
		this.view = dataView;
		this.fieldIndex = index;
	}

	@Override
	protected boolean setAttribute(String attr, String val, String rawValue, Integer state) {
		if (super.setAttribute(attr, val, rawValue, state))
			return true;
		if (attr.equals("rec"))
			recordIndex = XmlParser.toInt(val);
		else if (attr.equals("col"))
			columnIndex = XmlParser.toInt(val);
		else if (attr.equals("link"))
			linkIndex = XmlParser.toInt(val);
		else if (attr.equals("fld_idx"))
			fieldIndex = XmlParser.toInt(val);
		else if (attr.equals("repeat"))
			repeating = XmlParser.toBoolean(val);
		else if (attr.equals("virtual"))
			virtual = XmlParser.toBoolean(val);
		else if (attr.equals("excluded"))
			excluded = XmlParser.toBoolean(val);
		else if (attr.equals("modifiable"))
			modifiable = XmlParser.toBoolean(val);
		else if (attr.equals("readonly"))
			readOnly = XmlParser.toBoolean(val);
		else if (attr.equals("required"))
			required = XmlParser.toBoolean(val);
		else if (attr.equals("caption"))
			caption2 = XmlParser.unescape(val);
		else if (attr.equals("init"))
			initExp = XmlParser.toInt(val);
		else
			return false;
		return true;
	}

	@Override
	public void finishInit() {
		super.finishInit();
		value = getValueString();
		valueNull = isNullDefaultSet();
		originalValue = value;
		originalNull = valueNull;
	}

	// ******************************************************************************
	// identity
	// ******************************************************************************

	public int getId() {
		return index;
	}

	public int getFieldIndex() {
		return fieldIndex;
	}

	public int getRecordIndex() {
		return recordIndex;
	}

	public boolean isVirtual() {
		return virtual;
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	public int getLinkIndex() {
		return linkIndex;
	}

	public boolean isLinkField() {
		return linkIndex >= 0;
	}

	public DataType getDataType() {
		return getFieldType();
	}

	/**
	 * the type that a blob's content is formatted as; other fields keep their type
	 */
	public DataType getBlobType() {
		if (getFieldType() != DataType.BLOB)
			return getFieldType();
		return getContentType() == BlobType.UTF16_CODE ? DataType.UNICODE : DataType.ALPHA;
	}

	public boolean isBlob() {
		return getFieldType() == DataType.BLOB || getFieldType() == DataType.BLOB_VECTOR;
	}

	public int getFieldLength() {
		return getSize();
	}

	public int getLength() {
		return valueNull || value == null ? -1 : value.length();
	}

	public String getVariableName() {
		return getVarNameOrEmpty();
	}

	private ClientDataView getClientView() {
		return (ClientDataView) view;
	}

	// ******************************************************************************
	// value
	// ******************************************************************************

	/**
	 * @param checkNull
	 *            with true a null value is returned as the null display
	 */
	public String getValue(boolean checkNull) {
		if (checkNull && valueNull && hasNullDisplay())
			return getNullDisplayText();
		return value;
	}

	public String getValueAsString(boolean checkNull) {
		String result = getValue(checkNull);
		return result != null ? result : "";
	}

	public boolean isNull() {
		return valueNull;
	}

	/**
	 * @return true when the value of the field in the record at the row matches the key: equal
	 *         with exact, else starting with it (strings are compared without trailing blanks)
	 */
	public boolean matches(String key, boolean exact, DataType type, int row) {
		ClientRecord rec = getClientView() != null ? getClientView().getRecordAt(row) : null;
		String val = rec != null ? rec.getString(index, false) : value;
		if (val == null || key == null)
			return false;
		if (type == DataType.ALPHA || type == DataType.UNICODE) {
			int end = val.length();
			while (end > 0 && val.charAt(end - 1) == ' ')
				end--;
			val = val.substring(0, end);
		}
		return exact ? val.equals(key) : val.startsWith(key);
	}

	/**
	 * hand the value and its null flag to the holders
	 */
	public void fetchValues(Holder<String> valueHolder, Holder<Boolean> nullHolder) {
		valueHolder.value = value;
		nullHolder.value = Boolean.valueOf(valueNull);
	}

	/**
	 * Set the value of the field and of the view's current record.
	 * 
	 * @param newValue
	 *            the value
	 * @param isNull
	 *            the value is null
	 * @param recompute
	 *            run the recompute of the field
	 * @param setRecordModified
	 *            mark the current record as modified
	 * @param setCrsrModified
	 *            mark the field as modified by the cursor (the user)
	 */
	public void setValue(String newValue, boolean isNull, boolean recompute, boolean setRecordModified,
			boolean setCrsrModified) {
		setValue(newValue, isNull, recompute, setRecordModified, setCrsrModified, false);
	}

	public void setValue(String newValue, boolean isNull, boolean recompute, boolean setRecordModified,
			boolean setCrsrModified, boolean fromLocalTable) {
		boolean differs = valueNull != isNull || (value == null ? newValue != null : !value.equals(newValue));
		value = newValue;
		valueNull = isNull;
		if (differs) {
			changed = true;
			dirty = true;
		}
		ClientRecord record = getClientView() != null ? getClientView().getCurrentRecord() : null;
		if (record != null) {
			boolean tracking = record.isTrackingChanges();
			if (fromLocalTable)
				record.setTrackingChanges(false);
			record.setFieldValue(index, newValue, isNull);
			record.setTrackingChanges(tracking);
			if (setCrsrModified)
				record.setFlag(index, ClientRecord.FLAG_CRSR_MODIFIED);
			if (setRecordModified)
				record.setModified(true);
		}
		if (setRecordModified || setCrsrModified)
			modified = true;
		invalidated = false;
		if (recompute && differs && this.recompute != null && record != null)
			this.recompute.execute(record);
		refreshValues(getValueAsString(true), false, false);
	}

	/**
	 * give the field its empty (default or null) value
	 */
	public void clearValue(boolean setNull, boolean refresh) {
		value = setNull ? getDbValueCopy() : getValueString();
		valueNull = setNull && isNullAllowed();
		changed = false;
		dirty = false;
		if (refresh)
			refreshValues(getValueAsString(true), false, false);
	}

	/**
	 * take the value of the field from the view's current record
	 */
	public void refreshValue() {
		ClientRecord record = getClientView() != null ? getClientView().getCurrentRecord() : null;
		if (record != null) {
			value = record.getString(index, false);
			valueNull = record.isNull(index);
		}
	}

	/**
	 * take the value from the current record and show it; with forceMark the field is marked dirty
	 */
	public void refresh(boolean forceMark, boolean performRecompute) {
		String oldValue = value;
		refreshValue();
		if (forceMark || (oldValue == null ? value != null : !oldValue.equals(value)))
			dirty = true;
		ClientRecord record = getClientView() != null ? getClientView().getCurrentRecord() : null;
		if (performRecompute && recompute != null && record != null)
			recompute.execute(record);
		refreshValues(getValueAsString(true), false, false);
	}

	public void refresh() {
		refresh(false, false);
	}

	/**
	 * show the value in the linked controls; with saveTrackedValue the value becomes the original
	 */
	public void refreshDisplay(boolean saveTrackedValue) {
		if (saveTrackedValue) {
			originalValue = value;
			originalNull = valueNull;
		}
		refreshValues(getValueAsString(true), false, false);
	}

	public void updateDisplay(boolean refreshValue, boolean dim) {
		if (refreshValue)
			refreshValue();
		refreshValues(getValueAsString(true), dim, false);
	}

	/**
	 * keep the current value as the original one before it changes
	 */
	public void prepareValueChange() {
		originalValue = value;
		originalNull = valueNull;
		changed = false;
	}

	/**
	 * go back to the original value
	 */
	public void resetValue() {
		value = originalValue;
		valueNull = originalNull;
		changed = false;
		dirty = false;
		refreshValues(getValueAsString(true), false, false);
	}

	/**
	 * the field's initial (default) value
	 */
	public void reset() {
		value = getValueString();
		valueNull = isNullDefaultSet();
		originalValue = value;
		originalNull = valueNull;
		changed = false;
		modified = false;
		dirty = false;
		invalidated = false;
	}

	/**
	 * prepare the field for a recompute: its value is taken again from the current record
	 */
	public void init() {
		refreshValue();
		invalidated = false;
		Expression exp = initExp != 0 && getTask() != null ? ((Task) getTask()).getExpression(initExp) : null;
		if (exp != null && getClientView() != null && getClientView().getCurrentRecord() != null
				&& getClientView().getCurrentRecord().isInCompute()) { // the record is recomputed: the value is computed again
			ExpressionNode node = exp.getNode(getDataType());
			setValue(node.isNull() ? null : node.getValue(), node.isNull(), false, true, false);
		}
	}

	public void invalidate() {
		invalidated = true;
	}

	public boolean isValid() {
		return valid && !invalidated && enabled;
	}

	// ******************************************************************************
	// state
	// ******************************************************************************

	public boolean isChanged() {
		return changed;
	}

	public boolean hasChanged() {
		return changed;
	}

	public boolean isDirty() {
		return dirty;
	}

	/**
	 * dirty for an editable view: changed by the user; else any change
	 */
	public boolean isDirtyFor(boolean editable) {
		return editable ? modified && dirty : dirty;
	}

	public void setModified(boolean value) {
		modified = value;
		if (!value)
			changed = false;
	}


	public boolean isEnabled() {
		return enabled;
	}

	public boolean isExcluded() {
		return excluded;
	}

	public boolean isModifiable() {
		return modifiable && isDbModifiable();
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public boolean isRequired() {
		return required;
	}

	public boolean isRepeating() {
		return repeating;
	}

	public boolean hasTempValue() {
		return tempValue;
	}


	public boolean hasControlRecompute() {
		return controlRecompute;
	}

	public void setControlRecompute(boolean value) {
		controlRecompute = value;
	}

	public void setRecompute(Recompute recompute) {
		this.recompute = recompute;
	}


	// ******************************************************************************
	// tasks linked to the field (subforms)
	// ******************************************************************************

	/**
	 * the row of the field belongs to the given task: reset its value for it
	 */
	public void resetForTask(Task task) {
		linkedTask = task;
		reset();
		refreshValues(getValueAsString(true), false, false);
	}

	/**
	 * take the value of the field again after the given task refreshed its data
	 */
	public void syncTask(Task task) {
		linkedTask = task;
		refresh(true, false);
	}

	public void resetTaskLink() {
		linkedTask = null;
	}

}
