/*
 * A Runnable that, when run, sends a PLACEMENT_LAYOUT event for targetForm through the shared
 * ControlEventHandler.
 */
package com.torrazo.controls;

import com.torrazo.unipaas.gui.low.ControlEventHandler;
import com.torrazo.unipaas.gui.low.EventType;

class FormLayoutRunnable implements Runnable {
	final MyForm ownerForm, targetForm;

	FormLayoutRunnable(MyForm me, MyForm that) {
		this.ownerForm = me;
		this.targetForm = that;
	}

	public void run() {
		ControlEventHandler.getInstance().handleEvent(EventType.PLACEMENT_LAYOUT, targetForm, null);
	}
}
