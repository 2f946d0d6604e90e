/*
 * Runnable that adds one prepared button to a radio panel when run, so that the view change can be
 * posted to the UI thread.
 */
package com.torrazo.richclient.SegmentedControl;

import android.widget.ToggleButton;

class AddButtonTask implements Runnable {
	final private MgRadioPanel panelRef; 
    final private MgRadioPanel radioPanel;
    final private ToggleButton button;

    AddButtonTask(MgRadioPanel panel, MgRadioPanel rp, ToggleButton b) {
    	radioPanel = rp;
    	button = b;
    	panelRef = panel;
    }

    public void run() {
    	radioPanel.addView(button);
    }
}
