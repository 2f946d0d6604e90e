/*
 * A singleton dispatcher that forwards each event unchanged to the layout handler, but only for
 * sources found in the control registry. Sources without an entry get no handling.
 */
package com.torrazo.unipaas.gui.low;

import android.view.View;

class ViewHandler extends EventDispatcher {

	private static ViewHandler instance;
	
	static ViewHandler getInstance() {
		if (instance == null) {
			instance = new ViewHandler();
		}
		return instance;
	}
	
	private ViewHandler() {
	}
	
	void attachView(View view) {
		
	}

	@Override
	public void handleEvent(EventType event, Object source, Object data) {
		ViewKey key = ControlRegistry.getInstance().findControlInfo(source);
		if (key != null) {
			if (key.getForm() == null) {
				key.getControl();
			}
			
			// The switch has no cases, so every event goes on to layout handling.
			switch(event) {
			
			}
			LayoutEventHandler layoutHandler = LayoutEventHandler.getInstance();
			layoutHandler.handleEvent(event, source, data);
		}
	}
}
