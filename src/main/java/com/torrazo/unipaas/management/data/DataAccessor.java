package com.torrazo.unipaas.management.data;

/**
 * Gives access to the fields of a row.
 */
public interface DataAccessor {
	/**
	 * Every method here takes the same field index, from getString through to isValid.
	 */
	public void reset();
	public int count();
	public boolean isEmpty();
	public RowAction getReferent();
	
	/* Return field's value as string */
	public String getString(int idx, boolean useNullDisplay);
	/* Set field's value */
	public void setInt(int idx, int val);
	public void setValue(int idx, boolean fillFromSrc, String valStr);	
	
	public String getName(int idx);
	
	public boolean isSet(int idx);
	public boolean isValid(int idx);
}
