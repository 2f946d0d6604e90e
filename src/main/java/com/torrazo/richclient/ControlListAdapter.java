/*
 * Implements ListHandler by handing the control and its raw ArrayList to
 * EventBridge.postEventList, without checking or copying the list.
 */
package com.torrazo.richclient;

import com.torrazo.richclient.gui.Control;
import com.torrazo.unipaas.ListHandler;

import java.util.ArrayList;

class ControlListAdapter implements ListHandler {
	final EventBridge  eventBridge;

	ControlListAdapter(EventBridge bridge) {
		eventBridge = bridge;
	}

	@Override
	public void handleList( Control control, ArrayList arraylist) {
		eventBridge.postEventList(control, arraylist);
	}
}
