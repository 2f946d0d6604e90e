/*
 * Handles a click on a tab title in a SlidingTabLayout's strip by finding the clicked child's
 * position; when the tab control keeps focusable, it records that index and raises a mouse-down
 * event for it.
 */
package com.torrazo.controls;

import android.view.View;

import com.torrazo.unipaas.gui.low.EventType;
import com.torrazo.unipaas.gui.low.GuiControlData;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.gui.low.TabControlHandler;

class TabClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
	    for (int i = 0; i < layout.tabStrip.getChildCount(); i++) {
	        if (v == layout. tabStrip.getChildAt(i)) {
        		if(layout.tabControl.keepFocusable){
        			((GuiControlData)layout.tabControl.getTag()).setFieldIndex(i);
        			// The index is passed as its decimal string, so the third tab sends "2".
        			GuiUtils.setControlValue(layout.tabControl, i+"");
        			TabControlHandler.getInstance().handleEvent(EventType.MOUSE_DOWN,
        					layout.tabControl, null);
        		}
	        	break;
	        }
	    }
	}
	
	/**
	 * Constructor
	 */
	TabClickListener(SlidingTabLayout l){
		this.layout = l;
	}

	final SlidingTabLayout layout;
}
