/*
 * Runnable that empties a radio panel of child views; a rebuild posts it ahead of the
 * button-adding tasks.
 */
package com.torrazo.richclient.SegmentedControl;

class ClearViewsTask implements Runnable {
	final private MgRadioPanel panelRef;
	final private MgRadioPanel radioPanel;

	ClearViewsTask(MgRadioPanel panel, MgRadioPanel rp) {
		panelRef = panel;
		radioPanel = rp;
	}

	public void run() {
		radioPanel.removeAllViews();
	}
}
