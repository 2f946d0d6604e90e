package com.torrazo.unipaas.gui.low;

import com.torrazo.core.CoreApplication;

/**
 * Passes one pending row at a time to the UI thread; a newer setPending replaces a row not yet
 * taken.
 */
class UiUpdater{
        Runnable uiTask;
        Object pending;
        Object lock;
        final TableControlData owner;

        public UiUpdater(TableControlData tableData){
            owner = tableData;
            uiTask = new UiUpdateTask(this);
            lock = new Object();
       }

        // Let the UI thread refresh the rows
        public void postUpdate(){
            // Needs a current activity to post the task.
            CoreApplication.getInstance().currentActivity.runOnUiThread(uiTask);
        }

        // row pending drawing in UI thread
        public void setPending(Object pending){
            this.pending = pending;
        }
    }
