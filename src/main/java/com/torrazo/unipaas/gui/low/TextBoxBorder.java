package com.torrazo.unipaas.gui.low;

import android.view.View;

import com.torrazo.controls.MgTextBox;
import com.torrazo.richclient.gui.Control;
import com.torrazo.util.Padding;

/**
 * The logical text box of a table cell (CREATE_EDIT): keeps the text box settings (hint, keyboard,
 * auto correction, edit dialog) and applies them to the text box that shows the cell.
 */
public class TextBoxBorder extends PlainBorderControl {

	/** the padding the border of the cell leaves around the text */
	public Padding padding;
	private String hint = "";
	private String keyboardType = "";
	private boolean autoCorrectOff;
	private boolean editDialogEnabled;

	/**
	 * The hint, keyboard type, auto correction and edit dialog settings are kept here so that
	 * bindView can apply them again whenever the cell's row gets a new view.
	 */
	public TextBoxBorder(Control control, View view) {
		super(control, view);
	}

	/**
	 * @return the text box that shows the cell, or null when the row is not shown
	 */
	public View getTextBox() {
		return findRowView();
	}

	/**
	 * Sets the value typed by the user (the pure value and the displayed text).
	 */
	public void setValue(String value) {
		setPureValue(value);
		setText(value);
	}

	public void setHint(String hint) {
		// A null hint is kept as "", so the length checks in bindView never meet a null.
		this.hint = hint != null ? hint : "";
		View view = findRowView();
		if (view instanceof MgTextBox) {
			((MgTextBox) view).setHint(this.hint);
		}
	}

	/**
	 * @return the hint shown in the empty text box
	 */
	public String getHint() {
		return hint;
	}

	public void setKeyboardType(String keyboardType) {
		// A null keyboard type is kept as "", which bindView takes as "not set".
		this.keyboardType = keyboardType != null ? keyboardType : "";
		View view = findRowView();
		if (view instanceof MgTextBox) {
			GuiUtils.setKeyboardType((MgTextBox) view, this.keyboardType);
		}
	}

	/**
	 * @return the keyboard type set for the text box ("" when none was set)
	 */
	public String getKeyboardType() {
		return keyboardType;
	}

	public void setAutoCorrectOff(boolean autoCorrectOff) {
		this.autoCorrectOff = autoCorrectOff;
		View view = findRowView();
		// Only true reaches the shown text box; false is kept and only stops later bound views
		// from getting the flags.
		if (autoCorrectOff && view instanceof MgTextBox) {
			GuiUtils.applyTextInputFlags((MgTextBox) view);
		}
	}

	public void setEditDialogEnabled(boolean enabled) {
		this.editDialogEnabled = enabled;
		View view = findRowView();
		if (view instanceof MgTextBox) {
			((MgTextBox) view).setEditDialogEnabled(enabled);
		}
	}

	/**
	 * @return true when the text of the cell is edited in the edit dialog
	 */
	public boolean isEditDialogEnabled() {
		return editDialogEnabled;
	}

	@Override
	public void bindView(View view) {
		// The settings can only reach a view when it is bound, because each setter touches only
		// the view shown at the time it was called.
		super.bindView(view);
		if (view instanceof MgTextBox) {
			MgTextBox textBox = (MgTextBox) view;
			// An empty hint or keyboard type is not applied, so the text box keeps whatever it
			// already had.
			if (hint.length() > 0) {
				textBox.setHint(hint);
			}
			if (keyboardType.length() > 0) {
				GuiUtils.setKeyboardType(textBox, keyboardType);
			}
			if (autoCorrectOff) {
				GuiUtils.applyTextInputFlags(textBox);
			}
			// The edit dialog setting is always applied, both true and false, unlike the settings
			// above.
			textBox.setEditDialogEnabled(editDialogEnabled);
			if (padding != null) {
				textBox.setPadding(padding.left, padding.top, padding.right, padding.bottom);
			}
		}
	}
}
