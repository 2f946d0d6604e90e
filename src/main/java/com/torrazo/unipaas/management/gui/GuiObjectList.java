/*
 * Keeps BaseForm objects in insertion order in an ArrayList; getObject casts by position and
 * throws IndexOutOfBoundsException for a bad index, and removeObject drops the first equal entry.
 */
package com.torrazo.unipaas.management.gui;

import java.util.ArrayList;

/// <summary>
/// List of gui objects
/// </summary>
public class GuiObjectList {

	private ArrayList m_items;

	public GuiObjectList() {
		m_items = new ArrayList();
	}

	public int count() {
		return m_items.size();
	}

	public BaseForm getObject(int i) {
		return (BaseForm) m_items.get(i);
	}

	public void addObject(BaseForm obj) {
		m_items.add(obj);
	}

	public void clear() {
		m_items.clear();
	}

	public void removeObject(BaseForm obj) {
		m_items.remove(obj);
	}
}
