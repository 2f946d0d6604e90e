/*
 * Holds a group index for one record, together with the table data it belongs to.
 */
package com.torrazo.unipaas.gui.low;

public class RowState {
    public int groupIndex;
    final TableControlData owner;

    private int group;
    public RowState(TableControlData tableData, int group){
        owner = tableData;

        this.group = group;
    }
}
