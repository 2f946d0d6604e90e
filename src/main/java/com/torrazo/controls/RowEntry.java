/*
 * Holds one table row's index, data list and visibility, and passes itself to its owning table
 * when asked to update.
 */
package com.torrazo.controls;

import com.torrazo.unipaas.gui.low.IndexedArrayList;

/**
 * Object defining a table row
 */
public class RowEntry
{

    public RowEntry(int index, TableControl table) {
        this.table = table;
        this.index = index;
        // The data list stays null until assigned.
        this.row = null;
        this.visible = true;
    }

    public int index;

    public IndexedArrayList  row;

    public boolean visible;

    public void update() {
        table.updateRow (this);
    }

    /** Reference to parent table. */
    private TableControl table;

}
