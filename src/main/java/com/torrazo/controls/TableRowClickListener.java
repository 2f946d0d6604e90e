package com.torrazo.controls;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torrazo.richclient.ClientApp;
import com.torrazo.unipaas.gui.low.EventType;
import com.torrazo.unipaas.gui.low.GuiControlData;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.gui.low.TableControlHandler;
import com.torrazo.unipaas.management.gui.Control;
import com.torrazo.util.AppLogger;

class TableRowClickListener implements View.OnClickListener{

	@Override
	public void onClick(View v) {
		Integer position = (Integer) v.getTag();
		// the row position was stored in the tag by the adapter
		AppLogger.getInstance().logDevelopment("TableAdapter::onClick  Row=%d", position);
		if (position != null) {						
			View tableControl = GuiUtils.getCurrentForm();
			if (tableControl != null) {
				GuiControlData tag = (GuiControlData)tableControl.getTag();
				tableControl = tag.getView();
				
				if(tableControl != null && tableControl.getTag()!=null && ((GuiControlData)tableControl.getTag()).getLinkedControl().getId()>=0){
					ViewParent tableParent = tableControl.getParent();
					int columnPosition = 0;
					if(tableParent!=null){
						columnPosition = ((ViewGroup)tableParent).indexOfChild(tableControl);
					}
					if(columnPosition == -1)
						return;
					ListView listView = ((ListView)v.getParent());
					View cellView = listView.getChildAt(position - listView.getFirstVisiblePosition());
					
					if(cellView != null && cellView instanceof RelativeLayout){
						View selectedView = ((RelativeLayout)cellView).getChildAt(columnPosition);
						if(selectedView != null){
							GuiControlData control = (GuiControlData) selectedView.getTag();
							try {
								ClientApp.getInstance().getEventsManager().addEvent((Control)control.getLinkedControl().getForm(), position , 2001, true);
								TableControlHandler.getInstance().handleEvent(EventType.MOUSE_DOWN, adapter.table, adapter.lastTouchEvent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					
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
