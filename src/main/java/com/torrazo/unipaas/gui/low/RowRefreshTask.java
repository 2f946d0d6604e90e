/*
 * Runnable that, when run, asks the owning table data's table control to refresh.
 */
package com.torrazo.unipaas.gui.low;

class RowRefreshTask implements Runnable {
    final TableControlData owner;

    RowRefreshTask(TableControlData tableData) {
        owner = tableData;
    }

    
    @Override
    public void run() {
        owner.getTable().refresh();
    }    
}
