package com.torrazo.unipaas.management.gui;

import com.prirara.java.elemnts.StringUtils;
import com.torrazo.ResizableList;
import com.torrazo.unipaas.DateTimeFormats;
import com.torrazo.unipaas.gui.ControlType;
import com.torrazo.util.ObjectFilter;

import java.util.ArrayList;

/// <summary>
/// Holds the screen controls of a form
/// </summary>
public class ControlList {
	private BaseForm m_parent;

	private ResizableList m_items;

	public ControlList() {
		m_items = new ResizableList();
	}

	/**
	 * handle mgdata tags of type "control"
	 */
	private boolean handleControlTag(String tagName) {
		// Returns true only for a "control" tag, which keeps load() looping; "/control", null or
		// any other tag returns false and ends the loop.
		boolean more = false;
		if (tagName != null) {
			if (tagName.equals("control")) {
				Control ctrl = m_parent.newControl();

				// Init control passing it a reference to its parent and its index in the container
				ctrl.init(m_parent, m_items.size());
				// Added after init so the index passed to init equals the position the control
				// takes in the list.
				m_items.add(ctrl);

				more = true;
			} else if (tagName.equals("/control")) {
				DateTimeFormats.getParser().skipPastTagEnd();
			}
		}
		return more;
	}

	public static boolean isBreak(Control ctrl) {
		return ctrl.isBreakItem();
	}

	public int count() {
		return m_items.size();
	}

	/// <param name="textual">when true, hidden controls are also counted</param>
	public int indexOf(Control ctrl, boolean textual) {
		// Counts only the preceding controls that take a dataview slot. With a hidden control at
		// position 1, the control at position 2 gets 1 when textual is false and 2 when it is
		// true; -1 when absent.
		int dataviewIndex = 0;
		int itemsCount = m_items.size();
		for (int i = 0; i < itemsCount; i++) {
			Control curr = (Control) m_items.get(i);
			if (ctrl == curr) {
				return dataviewIndex;
			} else if (textual || !curr.isHidden()) {
				//when hidden controls are not added to dataview, dataview index should not be incremented
				dataviewIndex++;
			}
		}
		return -1;
	}

	public Control getControl(int Index) {
		// Only the upper bound is checked; a negative Index is passed straight to the list.
		if (Index < count()) {
			return (Control) m_items.get(Index);
		} else {
			return null;
		}
	}

	/**
	 * Scans the container looking for a control whose name matches the given name.
	 * If no match is found, null is returned.
	 */
	public Control findControlByName(String controlName) {
		Control res = null;

		// A null or empty name returns null without scanning; otherwise the first case-insensitive
		// match in list order wins.
		if (!StringUtils.isNullOrEmpty(controlName)) {
			int itemsCount = m_items.size();
			for (int i = 0; i < itemsCount; i++) {
				Control control = (Control) m_items.get(i);
				if ((controlName.equalsIgnoreCase(control.getName())) || (controlName.equalsIgnoreCase(control.getName()))) {
					res = control;
					break;
				}
			}
		}
		return res;
	}

	/**
	 * Scans the container looking for a control whose name matches the given name and whose type matches the given
	 * ControlType
	 */
	public Control findControlByNameAndType(String controlName, ControlType controlType) {
		Control res = null;

		if (!StringUtils.isNullOrEmpty(controlName)) {
			int itemsCount = m_items.size();
			for (int i = 0; i < itemsCount; i++) {
				Control control = (Control) m_items.get(i);
				// The type is compared by reference, then the name case-insensitively.
				if ((control.getType() == controlType)
					&& ((controlName.equalsIgnoreCase(control.getName())) || (controlName.equalsIgnoreCase(control.getName())))) {
					res = control;
					break;
				}
			}
		}
		return res;
	}

	/**
	 * Returns an array of controls that satisfy the given filter.
	 */
	public ArrayList filterControls(ObjectFilter filter) {
		ArrayList filteredControls = new ArrayList();

		// Entries set to null by clearControl are passed to the filter as null.
		for (Control control : (Iterable<Control>) m_items) {
			if (filter.accept(control)) {
				filteredControls.add(control);
			}
		}
		return filteredControls;
	}

	/// <summary>
	/// Sets a Control at the Index
	/// </summary>
	public void setControl(Control control, int index) {
		int count = m_items.size();
		// With 3 items and index 5, the size becomes 6 before the set.
		if (count <= index) {
			// the list grows on demand to accomodate inserted control
			m_items.setSize(index + 1);
		}
		m_items.set(index, control);
	}

	public void load(BaseForm baseForm) {
		// Must be set before the loop, because handleControlTag creates controls through m_parent.
		m_parent = baseForm;

		// parse xml tags until break is reached
		while (handleControlTag(DateTimeFormats.getParser().getTagName())) {
		}
	}

	public boolean containsControl(Control control) {
		boolean res = false;
		// A null control returns false without searching the list.
		if (control != null) {
			res = m_items.contains(control);
		}
		return res;
	}

	/// <summary>
	/// This function clears the entry at the given index.
	/// </summary>
	/// <param name="index">0 based index</param>
	public void clearControl(int index) {
		setControl(null, index);
	}

	public void addControl(Control control) {
		m_items.add(control);
	}

	/// <summary>
	/// Remove specified control from control list.
	/// </summary>
	/// <param name="control">The control to remove.</param>
	/// <returns>True if the control is still in the list after the removal.</returns>
	public boolean removeControl(Control control) {
		m_items.remove(control);

		return m_items.contains(control);
	}

}
