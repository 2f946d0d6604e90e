package com.torrazo.richclient.gui;

/**
 * State of a search for a control to park on along the tab order of a form and its subforms.
 */
class TraversalState
{
	/** the form the search started from */
	final TableFormController owner;
	/** the form whose controls are searched */
	final TableFormController form;
	/** 'B' from the beginning (forward), 'E' from the end (backward) */
	final char direction;
	/** a control was found */
	boolean found;

	TraversalState(TableFormController owner, TableFormController form, char direction)
	{
		this.owner = owner;
		this.form = form;
		this.direction = direction;
		this.found = false;
	}
}
