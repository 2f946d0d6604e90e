/*
 * Checks one target field of the owner's data file against range filters. evaluate either
 * refreshes the field or clears its modified flag. It then runs checkLocate when start checking is
 * on, or when user locates exist on a dirty data view. For check-only calls on an enabled field it
 * also runs checkRangeBounds. checkLocate reports LOCATE_FAILED and checkRangeBounds reports
 * RANGE_FAILED, and both rely on checkRangeValue for each filter.
 */
package com.torrazo.richclient.local.data.view.RecordCompute;

import com.torrazo.richclient.local.data.view.fields.FieldView;
import com.torrazo.richclient.runtime.RuntimeType;
import com.torrazo.richclient.tasks.RangeFilter;
import com.torrazo.unipaas.management.data.DataAccessor;
import com.torrazo.unipaas.management.data.KeyBuilder;

import java.util.Iterator;
import java.util.List;

public class RangeCompute extends ComputeStep {

	private FieldView targetField;
	private boolean checkEnd;
	private boolean checkStart;

	/**
	 * Compares the trimmed field value with one filter's min and max. A side that is null or
	 * unbounded is skipped, and max is tested only if min passed. Numeric, date and time values
	 * compare as KeyBuilder ints; other kinds compare as strings. For example, value "d" with min
	 * "a" and max "c" passes min but fails max.
	 */
	private ComputeResult checkRangeValue(FieldView field, RangeFilter filter) {
		String value = field.getValue().trim();
		ComputeResult res = new ComputeResult();
		switch (field.getDataKind()) {
		case NUMERIC:
		case DATE:
		case TIME:
			KeyBuilder vkey = new KeyBuilder(value);
			
			int key, compKey;
			
			key = vkey.toInt();
			if (!filter.isMinNull() && !filter.isLowerUnbounded()) {
				KeyBuilder ckey = new KeyBuilder(filter.getMin());
				compKey = ckey.toInt();
				if (key < compKey)
					res.setError(ComputeError.RANGE_FAILED);
			}
			if (res.isRoot() && !filter.isMaxNull() && !filter.isUpperUnbounded()) {
				KeyBuilder ckey = new KeyBuilder(filter.getMax());
				compKey = ckey.toInt();
				if (key > compKey)
					res.setError(ComputeError.RANGE_FAILED);
			}
			break;
		default:
			if (!filter.isMinNull() && !filter.isLowerUnbounded() && value.compareTo(filter.getMin()) < 0)
				res.setError(ComputeError.RANGE_FAILED);
			if (res.isRoot() && !filter.isMaxNull() && !filter.isUpperUnbounded() && value.compareTo(filter.getMax()) > 0)
				res.setError(ComputeError.RANGE_FAILED);
			break;
		}
		return res;
	}
	
	@Override
	public final ComputeResult evaluate(DataAccessor data,
			boolean checkOnly, boolean fromUser, boolean isDefaultComplete) {

		ComputeResult result = new ComputeResult();
		if(!isDefaultComplete && !this.isCheckEnd())
			this.getTargetField().refresh();
		else
			this.getTargetField().setModified(false);
		boolean needCheckLocate = false;
		if (this.isCheckStart()) {
			needCheckLocate = true;
		} else {
			if (this.getTargetField().isValid() || this.getTargetField().isRequired()) {
				if (this.getOwner().getDataFile().getUserLocates().size() > 0 && this.getOwner().getDataFile().getDataView().isDirty()) {
					needCheckLocate = true;
				}
			}
		}

		if (needCheckLocate)
			result = this.checkLocate();
		// Bounds are checked only when the locate result has no error, the call is check-only and
		// the field is enabled. Otherwise the locate result is returned, which is empty if no
		// locate ran.
		return (result.isRoot() && checkOnly && this.getTargetField().isEnabled()) ? checkRangeBounds() : result;
	}
		
	public ComputeResult checkLocate() {
		ComputeResult res = new ComputeResult();
		
		RuntimeType type = this.getTargetField().getRuntimeType();
		// A dirty view is checked against the user locates. A clean view is checked only against
		// the field's runtime type, resolved with the negation of isRequired.
		if (this.getOwner().getDataFile().getDataView().isDirty()) {
			if (res.isRoot() && (this.getTargetField().isValid() || this.getTargetField().isRequired())) {
				List l = this.getOwner().getDataFile().getUserLocates();
				if (l != null) {
					Iterator iter = l.iterator();
					while (res.isRoot() && iter.hasNext()) {
						RangeFilter filter = (RangeFilter) iter.next();
						// Filter field indices are one above FieldView indices, so filter index 3
						// matches field index 2. The loop stops at the first failing filter, and
						// any failure is rewritten as LOCATE_FAILED.
						if (filter.getFieldIndex() - 1 == this.getTargetField().getIndex()) {
							res = this.checkRangeValue(this.getTargetField(), filter);
							if (!res.isRoot()) {
								res.setError(ComputeError.LOCATE_FAILED);
							}
						}
					}
				}
			}
		} else {
			if (type != null) {
				type.resolve(!this.getTargetField().isRequired());
				RuntimeType rt = this.getTargetField().getRuntimeType();
				boolean match = rt.matches(this.getTargetField().getValue(), this.getTargetField().isNull());
				if (!match)
					res.setError(ComputeError.LOCATE_FAILED);
			}
		}
		return res;
	}
	
	public FieldView getTargetField() {
		return targetField;
	}
	public void setTargetField(FieldView targetField) {
		this.targetField = targetField;
	}
	public void setCheckStart(boolean checkFirst) {
		this.checkStart = checkFirst;
	}
	public void setCheckEnd(boolean checkEnd) {
		this.checkEnd = checkEnd;
	}
	public boolean isCheckStart() {
		return checkStart;
	}
	public boolean isCheckEnd() {
		return checkEnd;
	}
	public final ComputeResult checkRangeBounds() {

		ComputeResult result = new ComputeResult();
		RuntimeType rt = this.getTargetField().getDataType();
		if (rt != null) {
			rt.resolve(false);
			boolean match = rt.matches(this.getTargetField().getValue(), this.getTargetField().isNull());
			if (!match)
				result.setError(ComputeError.RANGE_FAILED);
		}
		if (result.isRoot()) {
			if (this.targetField.isValid() || this.targetField.isRequired()) {
				// Reached only when the data type matched. Pending locates are tested as in
				// checkLocate but keep RANGE_FAILED. Each matching filter's result replaces the
				// previous one until one fails.
				List l = this.getOwner().getDataFile().getPendingLocates();
				if (l != null) {
					Iterator iter = l.iterator();
					while (result.isRoot() && iter.hasNext()) {
						RangeFilter filter = (RangeFilter) iter.next();
						if (filter.getFieldIndex()  - 1 == this.targetField.getIndex())
							result = this.checkRangeValue(this.targetField, filter);
					}
				}
			}
		}
		return result;
	}

}
