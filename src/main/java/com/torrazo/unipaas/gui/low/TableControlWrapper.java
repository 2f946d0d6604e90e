/*
 * Wraps a TableControl as a TableStyle, only passing the control to the base constructor.
 */
package com.torrazo.unipaas.gui.low;

import com.torrazo.controls.TableControl;

public class TableControlWrapper extends com.torrazo.controls.TableStyle {
	public TableControlWrapper(TableControl tableControl) {
		super(tableControl);
	}
}
