/*
 * Pairs a control with an integer index and a public label, all set by the constructor. Target and
 * index have only getters.
 */
package com.torrazo.unipaas.gui;

import com.torrazo.richclient.gui.Control;

public class MenuTarget
{
	public String label;
	private Control target;
	private int index;

	public MenuTarget(Control target, int index, String label) {
		this.target = target;
		this.index = index;
		this.label = label;
	}

	public final Control getTarget() {
		return target;
	}

	public final int getIndex() {
		return index;
	}
}
