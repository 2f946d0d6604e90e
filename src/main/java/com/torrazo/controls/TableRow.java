/*
 * Table row that builds its own TableColumn on construction and inserts it into the table's
 * initState list. The position value serves as the cell width, and minus groupStart as the column
 * count. setItemFlag stores the position without refreshing columns. On removal it also becomes
 * the column width, the headers update and the adapter is notified. A column refresh starts at 0
 * when rows insert at the start, otherwise at this row's index. isReadOnly reports the selected
 * flag, and getRowCount returns flatIndex.
 */
package com.torrazo.controls;

public class TableRow implements TableItem {
	private int flatIndex;
	private int index;
	private int position;
	private int groupStart;
	private boolean visible;
	private boolean selected;
	private TableColumn rowData;
	private  final TableControl table;

	public TableRow(TableControl table, int index) {
		this.table = table;
		this.index = index;
		this.visible = true;

		// This local shadows the field, which stays 0. With three existing entries and end
		// insertion, the column goes in at index 3.
		int position = this.table.isInsertAtStart() ? 0 : this.table.initState().size();
		this.rowData = new TableColumn();
		this.table.initState().add(position, rowData);
		setSelected(true);
	}

	public void setPosition(int position) {
		this.position = position;

	}

	@Override
	public void setItemFlag(int position, boolean itemRemove) {
		setPositionAndRefresh(position, itemRemove, false);
	}

	public void setPositionAndRefresh(int position, boolean itemRemove, boolean columnRefresh) {
		this.position = position;
		if (this.rowData != null && itemRemove) {
			this.rowData.setWidth(position);
			table.updateHeaderColumns();
			table.getAdapter().notifyDataSetChanged();
		}
		if (columnRefresh) {
			if (table.isInsertAtStart()) {
				table.refreshColumns(0);
			} else {
				table.refreshColumns(this.index);
			}
		}
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setGroupStart(int groupStart) {
		this.groupStart = groupStart;
	}

	public void setVisible(boolean isVisible) {
		this.visible = isVisible;
	}

	@Override
	public int getRowIndex() {
		// Returns -1 when no cell data is attached.
		return this.rowData == null ? -1 : this.index;
	}

	public void setFlatIndex(int flatIndex) {
		this.flatIndex = flatIndex;
	}

	public int getPosition() {
		return this.position;
	}

	@Override
	public int getColumnCount() {
		// A position of 7 with groupStart 3 reports 4 columns.
		return (this.position - this.groupStart);
	}

	@Override
	public boolean isReadOnly() {
		return selected;
	}

	public int getIndex() {
		return this.index;
	}

	@Override
	public int getCellWidth() {
		return this.position;
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	@Override
	public TableColumn getCell() {
		return this.rowData;
	}

	@Override
	public int getRowCount() {
		return this.flatIndex;
	}


}
