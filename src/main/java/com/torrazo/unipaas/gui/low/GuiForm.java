package com.torrazo.unipaas.gui.low;

/**
 * The logical form control as the GUI layer sees it: the properties that decide how its window is built.
 */
public interface GuiForm {

	FormProperties getProperties();

	/**
	 * The window properties of a form.
	 */
	interface FormProperties {
		/** the form keeps its own colors and stays in the window list when closed */
		boolean isIgnoreSysColor();

		/** the form has a size grip (a lower panel) */
		boolean isAddSizeGrip();
	}
}
