/*
 * Wraps one column of a table, its TableRow state holder and TableColumn cell, as a ViewControl.
 * The constructor collects the controls whose index minus one equals the given index, records each
 * one's position in that group on the table data, and adds the cell's header to the table view.
 * Position, size, visibility and flag calls mostly delegate to the TableRow. Sorting sets this
 * column's order and resets every other column in table.getRows() to none.
 */
package com.torrazo.unipaas.gui.low;

import com.prirara.java.elemnts.Alignment;
import com.prirara.java.elemnts.TextStyle;
import com.torrazo.controls.SortOrder;
import com.torrazo.controls.TableControl;
import com.torrazo.controls.TableItem;
import com.torrazo.controls.TableRow;
import com.torrazo.richclient.gui.Control;

import java.util.ArrayList;

public class TableRowControl
        extends ViewControl implements TableItem {


    /**
     * Table data shared with the other columns; its getRows() lists them for moveSelection.
     */
    private TableControlData table;
    private TableControl tableView;
    /**
     * Controls of this column in table item order; getChildren returns this list and dispose
     * clears it.
     */
    private ArrayList rows;
    TableRow rowControl;
    public boolean selected;

    public TableRowControl(TableControlData table, Control ctrl, int index) {
        super(ctrl, table.getTable());

        this.table = table;

        rows = new ArrayList();
        ArrayList items = table.getItems();
        for (int i = 0; i < items.size(); i++) {
            Control item = (Control) items.get(i);
            // For example, for index 2 the items whose getIndex() is 3 are collected; the first
            // gets group index 0 and the next 1.
            if (item.getIndex() - 1 == index) {
                rows.add(item);
                table.setGroupIndex(item, rows.size() - 1);
            }
        }

        tableView = table.getTable();

        // Must exist before getCell() is used below, since getCell delegates to it.
        rowControl = new TableRow(tableView, index);

        // Fresh ControlProperties are attached to the cell and then given this control through
        // setColumn, so the cell can reach back to it.
        getCell().data = new ControlProperties();

        ControlProperties props = (ControlProperties)getCell().data;

        tableView.addHeaderView(getCell().getHeader());
        props.setColumn(this);
    }

   @Override
    public void setItemFlag(int flag, boolean value) {
        rowControl.setItemFlag(flag, value);
    }

    public void applyState(int index, boolean enabled, boolean visible) {
        rowControl.setPositionAndRefresh(index, enabled, visible);
    }

    @Override
    public void setDelegate(Alignment alignment) {
        super.setDelegate(alignment);

        if (getCell() != null) {
            getCell().setHeaderStyle(alignment);
        }
    }

    @Override
    public void setFont(TextStyle value) {
        getCell().setFont(value);
    }

    @Override
    public int getRowIndex() {
        return rowControl.getRowIndex();
    }

    @Override
    public void setReadOnly(boolean newReadOnly) {
        // When the value changes, the base read-only state is set, the columns are refreshed from
        // 0 and the adapter is told its data changed. The row's selected flag and the base value
        // are set on every call.
        if (isReadOnly() != newReadOnly) {
            setEnabledBase(newReadOnly);
            tableView.refreshColumns(0);
            tableView.getAdapter().notifyDataSetChanged();
        }

        rowControl.setSelected(newReadOnly);
        super.setReadOnly(newReadOnly);
    }

   @Override
    public void setPosition(int index) {
        rowControl.setPosition(index);
    }

    public void setVisibleState(boolean visible) {
        rowControl.setVisible(visible);
    }

    @Override
    public int getColumnCount() {
        return rowControl.getColumnCount();
    }
    @Override
    public void setText(String text) {
        super.setText(text);
        if (getCell() != null) {
            // The header title is read back through getText() after the base class has stored the
            // text.
            getCell().setTitle(getText());
        }
    }
    @Override
    public String getText() {
        return super.getText();
    }

    public void setRowIndex(int index) {
        rowControl.setGroupStart(index);
    }
    
    @Override
    public int getRowCount() {
        return rowControl.getRowCount();
    }

    public void setColumnIndex(int index) {
        rowControl.setFlatIndex(index);
    }

    public int getWidth() {
        return rowControl.getPosition();
    }

    public void moveSelection(int selectinState) {
        // -1, 0 and 1 map to NON, UP and DOWN. Any other value keeps this column's current order
        // but still resets the others.
        switch (selectinState) {
            case -1://Non
                getCell().setSortOrder(SortOrder.NON);
                break;
            case 0:
                getCell().setSortOrder(SortOrder.UP);
                break;
            case 1:
                getCell().setSortOrder(SortOrder.DOWN);
                break;
            default:
                break;
        }

        // Every entry must be a TableRowControl for the cast. Each other column with a cell is
        // reset to NON, leaving this column as the only one among them that can show an order.
        for (TableItem control : (ArrayList<TableItem>) table.getRows()) {
            TableRowControl column = (TableRowControl)control;
            if (column != this && column.getCell() != null) {
                column.getCell().setSortOrder(SortOrder.NON);
            }
        }
    }

    
    /**
     * Does nothing, so no alignment is set up through this hook; alignment reaches the header only
     * through setDelegate.
     */
    @Override
    protected void initAlignment() {
        // Do nothing
    }

    @Override
    public int getPosition() {
        return rowControl.getIndex();
    }
    
    public void setEnabledBase(boolean newReadOnly) {
        super.setReadOnly(newReadOnly);    
    }
    
    @Override
    public boolean isReadOnly() {
        // Reports the base isActive value, which setReadOnly compares against the requested value.
        return super.isActive();
    }
    @Override
    public com.torrazo.controls.TableColumn getCell() {
        return rowControl.getCell();
    }
    @Override
    public int getCellWidth() {
        return rowControl.getCellWidth();
    }
    

    public void unregisterRow() {
        // Removes this control's form from the registry.
        ControlRegistry.getInstance().remove(getForm());
    }

    @Override
    public boolean isVisible() {
        return rowControl.isVisible();
    }

    public ArrayList getRows() {
        return this.rows;
    }


    public int getDirection() {
        int direction = -1;
        // NON and DOWN give 0 and UP gives 1; any other order leaves the initial -1.
        switch (getCell().getSortOrder()) {
            case NON:
                direction = 0;
                break;
            case UP:
                direction = 1;
                break;
            case DOWN:
                direction = 0;
                break;
            default:
                break;
        }

        return direction;
    }

    /**
     * @return true when the row is shown
     */
    public boolean isVisibleState() {
        return rowControl.isVisible();
    }

    /**
     * @return the controls of the column
     */
    public ArrayList getChildren() {
        return rows;
    }

    /**
     * Releases the view of the column and forgets its controls.
     */
    public void dispose() {
        // The view is released before the column's control list is emptied.
        releaseView();
        rows.clear();
    }

    /** a click on the header of the column sorts the table */
    public boolean sortable = true;
}
