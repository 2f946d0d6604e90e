/*
 * Per-column boundary data: a min Boundary for range conditions and a max Boundary for locate
 * conditions, plus the field's data type and DbField. buildMinRange and buildMaxRange resolve the
 * boundary and turn its lower and upper expressions into the from and to ends of a ValueRange.
 * getDateValue and getTimeValue expose the DbField limit for DATE and TIME fields, with 0 meaning
 * none, which BoundaryList uses to pair entries.
 */
package com.torrazo.richclient.local.data.view.boundaries;

import com.torrazo.richclient.local.data.gatewaytypes.BoundaryValue;
import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.RangeType;
import com.torrazo.richclient.local.data.gatewaytypes.ValueRange;
import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;
import com.torrazo.richclient.runtime.Boundary;
import com.torrazo.unipaas.management.exp.ExpressionNode;
import com.torrazo.util.DataType;
import com.torrazo.util.MbcsText;

public class BoundaryInfo {
	private int index;
	private DataType dataType;
	/**
	 * Set from the field's isRequired; only buildMaxRange reads it.
	 */
	private boolean hasValue;
	private DbField data;
	private Boundary minValue;
	private Boundary maxValue;

	/**
	 * With no condition expression the end is RANGE_NO_VAL and gets no value. With one, it gets a
	 * converted value and is RANGE_MIN_MAX when combinable, else RANGE_PARAM. Inclusive is set to
	 * true only when the flag is set; otherwise it keeps BoundaryValue's default.
	 */
	private BoundaryValue buildRange(boolean isCndExp, boolean useRt, ExpressionNode exp, char padChar,
			boolean flag) {
		BoundaryValue result = new BoundaryValue();
		result.setRangeType(selectRangeType(isCndExp, useRt));
		if (isCndExp) {
			result.setValue(buildBound(exp, padChar));
			if (flag)
				result.setInclusive(true);
		}
		return result;
	}

	/**
	 * The null state is always copied. A value is set only for ALPHA, UNICODE, BOOLEAN, NUMERIC,
	 * DATE and TIME nodes, so any other type yields a non-null result without a value.
	 */
	private FieldValue buildBound(ExpressionNode cndNode, char filler) {
		FieldValue result = new FieldValue();
		result.setNull(cndNode.isNull());
		if (!cndNode.isNull())
			switch (cndNode.getType()) {
			case ALPHA:
			case UNICODE:
				result.setValue(cndNode.getString());
				break;
			case BOOLEAN:
				// Booleans are stored as 1 or 0.
				result.setValue(Integer.valueOf(cndNode.getBoolean() ? 1 : 0));
				break;
			case NUMERIC:
			case DATE:
			case TIME:
				result.setValue(cndNode.getNumeric());				
				break;			
			}
		return result;
	}

	private RangeType selectRangeType(boolean isCndExp, boolean useRt) {
		RangeType result = RangeType.RANGE_NO_VAL;
		if (isCndExp)
			result = useRt ? RangeType.RANGE_MIN_MAX : RangeType.RANGE_PARAM;
		return result;
	}

	public final int getIndex() {
		return index;
	}

	public final void setIndex(int value) {
		this.index = value;
	}

	public final void setData(DbField data) {
		this.data = data;
	}

	public final void setMinValue(Boundary result) {
		this.minValue = result;
	}

	public final void setHasValue(boolean value) {
		this.hasValue = value;
	}

	public final void setDataType(DataType value) {
		this.dataType = value;
	}

	public final Boundary getMinValue() {
		return minValue;
	}

	public final void setMaxValue(Boundary maxValue) {
		this.maxValue = maxValue;
	}

	public final Boundary getMaxValue() {
		return maxValue;
	}

	public final boolean hasValue() {
		return hasValue;
	}

	public final DataType getDataType() {
		return dataType;
	}

	public final DbField getData() {
		return data;
	}

	public final ValueRange buildMinRange() {
		ValueRange result = new ValueRange();
		result.setFieldIndex(getIndex());
		// The min boundary is always resolved with false, unlike in buildMaxRange.
		getMinValue().resolve(false);
		// Lower ends are built with pad char 0 and upper ends with this value, which depends on
		// MbcsText.isJapanese().
		int maxbyte = MbcsText.isJapanese() ? 65518 : 32767;
		result.setFrom(buildRange(getMinValue().hasLowerBoundary(), getMinValue()
				.isCombinable(),  getMinValue().getLowerExp(), (char) 0, getMinValue().getLowerFlag()));
		result.setTo(buildRange(getMinValue().hasUpperBoundary(), getMinValue().isCombinable(),
				getMinValue().getUpperExp(), (char) maxbyte, getMinValue().getUpperFlag()));
		return result;
	}

	public final ValueRange buildMaxRange() {
		ValueRange result = new ValueRange();
		result.setFieldIndex(getIndex());
		// Resolved with true when the field is not required.
		getMaxValue().resolve(!hasValue());
		int maxbyte = MbcsText.isJapanese() ? 65518 : 32767;
		result.setFrom(buildRange(getMaxValue().hasLowerBoundary(), getMaxValue()
				.isCombinable(),  getMaxValue().getLowerExp(), (char) 0, getMaxValue()
				.getLowerFlag()));
		result.setTo(buildRange(getMaxValue().hasUpperBoundary(), getMaxValue().isCombinable(),
				getMaxValue().getUpperExp(), (char) maxbyte, getMaxValue()
						.getUpperFlag()));
		return result;
	}

	public final long getDateValue() {
		// Example: a DATE field whose DbField limit is 7 returns 7; a TIME field, or a field with
		// no data, returns 0.
		return getDataType() == DataType.DATE && getData() != null ? getData().getLimit() : 0;
	}

	public final int getTimeValue() {
		// Truncated to int; 0 for non-TIME fields or fields without data.
		return getDataType() == DataType.TIME && getData() != null ? (int) getData().getLimit() : 0;
	}
}
