package com.torrazo.richclient.tasks;

/**
 * A range on one field of a task's data view: the minimum and maximum values (each may be null,
 * i.e. not given) and the 1-based index of the field.
 */
public class RangeFilter {

	// the value that stands for a boundary without limit
	private static final String UNBOUNDED = "*";

	private int fieldIndex;
	private String min;
	private String max;
	private boolean minNull = true;
	private boolean maxNull = true;

	public RangeFilter() {
	}


	public int getFieldIndex() {
		return fieldIndex;
	}

	public void setFieldIndex(int fieldIndex) {
		this.fieldIndex = fieldIndex;
	}

	public String getMin() {
		return min;
	}

	public void setMin(String min) {
		this.min = min;
	}

	public String getMax() {
		return max;
	}

	public void setMax(String max) {
		this.max = max;
	}

	public boolean isMinNull() {
		return minNull;
	}

	public void setMinNull(boolean minNull) {
		this.minNull = minNull;
	}

	public boolean isMaxNull() {
		return maxNull;
	}

	public void setMaxNull(boolean maxNull) {
		this.maxNull = maxNull;
	}

	/**
	 * @return true when the lower boundary does not limit the range
	 */
	public boolean isLowerUnbounded() {
		return min == null || min.length() == 0 || min.equals(UNBOUNDED);
	}

	/**
	 * @return true when the upper boundary does not limit the range
	 */
	public boolean isUpperUnbounded() {
		return max == null || max.length() == 0 || max.equals(UNBOUNDED);
	}

}
