/*
 * Keeps a SlidingTabLayout's tab strip in step with a ViewPager. While a page scrolls, it moves
 * the indicator and scrolls the strip. On selection, it highlights the chosen title and, if the
 * tab control keeps focusable, stores the index and raises a mouse-down event. Each callback is
 * also passed on to the layout's own page change listener when one is set.
 */
package com.torrazo.controls;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.torrazo.unipaas.gui.low.EventType;
import com.torrazo.unipaas.gui.low.GuiControlData;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.gui.low.TabControlHandler;

class TabPageChangeListener implements ViewPager.OnPageChangeListener {
	
	/**
	 * Holds the pager's last scroll state, which onPageSelected reads.
	 */
	private int scrollState;
	
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        final int tabCount = layout.tabStrip.getChildCount();
        if ((tabCount == 0) || (position < 0) || (position >= tabCount)) {
            // Selected page is out of bounds, so we don't have the space
            // to set the indicator position
            return;
        }

        layout.tabStrip.setSelectedPosition(position, positionOffset);
        View selectedTitle = layout.tabStrip.getChildAt(position);
        // The strip scrolls by the part of the current title already swiped, so offset 0.5 on a
        // 200-pixel title adds 100 pixels.
        int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
        layout.scrollToTab(position, extraOffset); 

        if (layout.pageChangeListener != null) {
            layout.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;

        if (layout.pageChangeListener != null) {
            layout.pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageSelected(int position) {
    	updateTabTextColors();
    	((TextView) layout.tabStrip.getChildAt(position)).setTextColor(layout.textColor);
        // The indicator is snapped here only while the pager is idle; during a drag or settle,
        // onPageScrolled moves it.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            layout.tabStrip.setSelectedPosition(position, 0f);
            layout.scrollToTab(position, 0);
        }

        if (layout.pageChangeListener != null) {
            layout.pageChangeListener.onPageSelected(position);
        }
        
		try {
			if(layout.tabControl.keepFocusable){
				((GuiControlData)layout.tabControl.getTag()).setFieldIndex(position);
				GuiUtils.setControlValue(layout.tabControl, position + "");
				TabControlHandler.getInstance().handleEvent(EventType.MOUSE_DOWN,
						layout.tabControl, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
	/**
     * Dims the text color of all the tab titles.
     */
    private void updateTabTextColors(){
    	for(int i=0; i < layout.tabStrip.getChildCount(); i++){
    		((TextView) layout.tabStrip.getChildAt(i)).setTextColor(Color.argb(150, Color.red(layout.textColor), Color.green(layout.textColor), Color.blue(layout.textColor)));
    	}
    }

	
	/**
	 * Constructor
	 */
	TabPageChangeListener(SlidingTabLayout l){
		this.layout = l;
	}

	final SlidingTabLayout layout;
}
