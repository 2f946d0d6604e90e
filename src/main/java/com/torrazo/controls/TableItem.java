/*
 * Contract through which table code reads a table item's row and cell layout and its status, and
 * sets its position and its boolean flags by id. Implementations decide what each value means.
 */
package com.torrazo.controls;

/**
 * implements access to table item data
 */
public interface TableItem {

	public abstract void setItemFlag(int flagId, boolean val);
	public abstract int getRowIndex();
	public abstract int getColumnCount();
	public abstract boolean isReadOnly();
	public abstract int getCellWidth();
	public abstract boolean isVisible();
	public abstract TableColumn getCell();
	
	public abstract int getRowCount();

	public abstract void setPosition(int position);

	public abstract int getPosition();
}
