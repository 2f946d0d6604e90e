/*
 * Runs on the UI thread under the updater's lock. When a row list is waiting, it becomes the
 * table's data source, and the adapter is notified only if that row lies between the first visible
 * position and one past the last. The waiting object is then cleared and the table's pendingUpdate
 * flag reset; with nothing waiting, pendingUpdate is set instead.
 */
package com.torrazo.unipaas.gui.low;

class UiUpdateTask implements Runnable{
    final UiUpdater updater;

    UiUpdateTask(UiUpdater updater){
        this.updater = updater;
    }

    @Override
    public void run() {

        synchronized (updater.lock) {

            if (updater.pending != null) {

                if (updater.pending instanceof IndexedArrayList) {
                    IndexedArrayList pending = (IndexedArrayList) updater.pending;
                    updater.owner.table.setDataSource(pending);
                    if (pending.selectedIndex <= updater.owner.table.getListView().getLastVisiblePosition() + 1 &&
                            pending.selectedIndex >= updater.owner.table.getListView().getFirstVisiblePosition())
                        updater.owner.table.getAdapter().notifyDataSetChanged();
                }
                updater.pending = null;
                updater.owner.table.pendingUpdate=false;
            } else {
                updater.owner.table.pendingUpdate = true;
            }

        }
    }
}
