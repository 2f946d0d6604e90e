/*
 * Hides the soft keyboard on any touch of a segment button and returns false, so the button still
 * toggles.
 */
package com.torrazo.richclient.SegmentedControl;

import android.view.MotionEvent;
import android.view.View;

import com.torrazo.unipaas.gui.low.GuiUtils;

class TouchListener implements View.OnTouchListener {
	final private MgRadioPanel radioPanel;
	
	TouchListener (MgRadioPanel panel) {
		this.radioPanel = panel;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		GuiUtils.hideKeyboard(v);
		return false;
	}

}
