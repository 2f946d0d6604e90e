package com.torrazo.unipaas.gui.low;

import android.view.View;

import com.torrazo.richclient.gui.Control;

/**
 * Looks up the logical controls of the rows of a table by their control and line, through the
 * {@link ControlRegistry}.
 */
public class KeyMode {

	/**
	 * @return the object registered for the control at the line (a view or a logical control)
	 */
	public static Object getControl(Control control, int line) {
		return ControlRegistry.getInstance().get(control, line);
	}

	/**
	 * @return the key (control and line) of the control bound to a view, or null
	 */
	public static ViewKey getViewKey(View view) {
		return ControlRegistry.getInstance().findControlInfo(view);
	}

	/**
	 * Registers the logical control of a table cell at its line.
	 */
	public static void registerControl(Control control, int line, Object cell) {
		ControlRegistry.getInstance().set(control, line, cell);
	}

	/**
	 * Registers the view of a table for its control.
	 */
	public static void registerTable(Control control, int line, View table) {
		ControlRegistry.getInstance().set(control, line, table);
	}
}
