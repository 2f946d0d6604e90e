/*
 * Wraps one ControlAttributes reference, fixed at construction, and returns it unchanged from
 * getControl.
 */
package com.torrazo.unipaas.gui.low;

import com.torrazo.richclient.gui.ControlAttributes;

public class ControlHandle {

	private ControlAttributes control;

	public ControlHandle(ControlAttributes control) {
		super();
		this.control = control;
	}
	/**
	 * @return the control
	 */
	public ControlAttributes getControl() {
		return control;
	}
}
