/*
 * Identifies a control either by form and id or by a ControlAttributes object. Equality and
 * hashing use the object identity of form and control plus the id, so keys can be used in hash
 * collections.
 */
package com.torrazo.unipaas.gui.low;

import com.torrazo.richclient.gui.Control;
import com.torrazo.richclient.gui.ControlAttributes;

public class ViewKey {
	private Control form;
	private int id;
	private ControlAttributes control;
	private ControlHandle handle;
	
	

	public ViewKey(Control form, int id) {
		super();
		this.form = form;
		this.id = id;
	}


	public ViewKey(ControlAttributes control) {
		super();
		this.control = control;
	}

	/**
	 * @return the form
	 */
	public Control getForm() {
		return form;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(int id) {
		// Changing the id changes equals and hashCode, so a key already stored in a hash map must
		// not be changed.
		this.id = id;
	}

	public ControlAttributes getControl() {
		return control;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return the handle
	 */
	public ControlHandle getHandle() {
		return handle;
	}
	
	@Override
	public boolean equals(Object o){
		ViewKey vk = (ViewKey) o;
		return  (vk==this) || (vk != null && vk.form == form && vk.id == id && vk.control == control);	
	}

	@Override
	public int hashCode(){
		// Agrees with equals. For example, identity hashes 7 and 3 with id 2 give (7*31+2)*31+3 =
		// 6792.
		return (System.identityHashCode(form) * 31 + id) * 31 + System.identityHashCode(control);
	}
}
