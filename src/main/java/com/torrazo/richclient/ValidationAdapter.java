/*
 * Implements MenuItemFilter by asking EventBridge.isControlAllowed; if that throws, the trace is
 * printed and false is returned, so a failure rejects the control.
 */
package com.torrazo.richclient;

import com.torrazo.richclient.gui.Control;
import com.torrazo.unipaas.MenuItemFilter;

class ValidationAdapter implements MenuItemFilter {
	final EventBridge  eventBridge;

	ValidationAdapter(EventBridge bridge) {
		eventBridge = bridge;
	}

	@Override
	public boolean accept( Control control, int i) {
		boolean flag;

		try {
			flag = eventBridge.isControlAllowed(control, i);
		} catch (Exception ex) {
			ex.printStackTrace();
			flag = false;
		}
		return flag;
	}
}
