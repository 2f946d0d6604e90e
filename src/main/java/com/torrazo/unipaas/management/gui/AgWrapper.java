package com.torrazo.unipaas.management.gui;

/**
 * helper object that wraps a form.
 */
public class AgWrapper implements HelpTarget {

	/**
	 * Holds the given form reference as is; null is stored unchanged.
	 */
	BaseForm form;

	public AgWrapper(BaseForm currActiveForm) {
		form = currActiveForm;
	}

}
