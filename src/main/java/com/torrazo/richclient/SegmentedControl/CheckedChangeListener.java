/*
 * Handles a user toggling any segment button. It makes that button's sortOrder the panel's
 * selected index and forwards a MOUSE_DOWN event for the panel to RadioPanelHandler. Tapping the
 * already checked button unchecks it, and the selection call then checks it again.
 */
package com.torrazo.richclient.SegmentedControl;

import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.torrazo.unipaas.gui.low.ControlProperties;
import com.torrazo.unipaas.gui.low.EventType;
import com.torrazo.unipaas.gui.low.RadioPanelHandler;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	final private MgRadioPanel radioPanel;
	
	CheckedChangeListener (MgRadioPanel panel) {
		this.radioPanel = panel;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		ToggleButton tb = (ToggleButton) buttonView;
		// The button's parent must be an MgRadioPanel, because the cast relies on it.
		MgRadioPanel parent = ((MgRadioPanel) tb.getParent());
		parent.setSelectedSegmentIndex(((ControlProperties) tb
				.getTag()).sortOrder);
		RadioPanelHandler.getInstance().handleEvent(
				EventType.MOUSE_DOWN, ((MgRadioPanel) tb.getParent()), null);
	}
}
