package com.torrazo.unipaas.gui;

/**
 * The control input mode for data entry.
 */
public enum EditMode { 
	// [xml:val= "0"] Continue in the same control; do not set focus to the next
	// control.
	EDIT_CONTINUE,
	// [xml:val= "1"] Move to the next control after the user fill the enough
	// number of input characters according to the input mask.
	EDIT_AUTOSKIP,
	// [xml:val= "2"] Start over in the task's first control.
	EDIT_RESTART
}
