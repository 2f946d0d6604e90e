package com.torrazo.controls;

import android.view.View;
import android.widget.RelativeLayout;

import com.torrazo.richclient.ClientApp;
import com.torrazo.unipaas.gui.low.EventType;
import com.torrazo.unipaas.gui.low.ControlProperties;
import com.torrazo.unipaas.gui.low.TableControlHandler;
import com.torrazo.unipaas.management.gui.Control;
import com.torrazo.util.AppLogger;

class TableRowClickListener implements View.OnClickListener{

	@Override
	public void onClick(View v) {
		// The tag is the position stored by getView. A view without it is ignored.
		Integer position = (Integer) v.getTag();
		// the row position was stored in the tag by the adapter
		AppLogger.getInstance().logDevelopment("TableAdapter::onClick  Row=%d", position);
		// the tapped row's first cell: the event goes to the control of its column, in the row's line
		if (position != null && v instanceof RelativeLayout && ((RelativeLayout) v).getChildCount() > 0) {
			View selectedView = ((RelativeLayout) v).getChildAt(0);
			// The event is raised only when the first cell is tagged with ControlProperties.
			if (selectedView.getTag() instanceof ControlProperties) {
				ControlProperties control = (ControlProperties) selectedView.getTag();
				try {
					// Queues the event for the first cell's control at the row position, then
					// handles a mouse-down with the last touch recorded by the touch listener.
					ClientApp.getInstance().getEventsManager().addEvent((Control)control.getLinkedControl().getForm(), position , 2001, true);
					TableControlHandler.getInstance().handleEvent(EventType.MOUSE_DOWN, adapter.table, adapter.lastTouchEvent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}		
	}
	
	/**
	 * Constructor
	 */
	TableRowClickListener(TableAdapter a){
		this.adapter = a;
	}

	final TableAdapter adapter;
}
