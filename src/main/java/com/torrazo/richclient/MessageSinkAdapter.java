/*
 * Implements ControlValueListener by passing the string, control, int and flag to
 * EventBridge.handleControlValue; any exception is printed to the error stream and swallowed.
 */
package com.torrazo.richclient;

import com.torrazo.richclient.gui.Control;
import com.torrazo.unipaas.ControlValueListener;

class MessageSinkAdapter implements ControlValueListener {
	final EventBridge  eventBridge;

	MessageSinkAdapter(EventBridge bridge) {
		eventBridge = bridge;
	}

	@Override
	public void onControlValue( String s,  Control control,  int i,  boolean b) {
		try {
			eventBridge.handleControlValue(s, control, i, b);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
