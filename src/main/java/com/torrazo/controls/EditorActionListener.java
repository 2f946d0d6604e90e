/*
 * Handles keyboard action buttons in the edit dialog's editor. When the text box has a return key
 * set, every action hides the keyboard and dismisses the dialog. GO, SEARCH and DONE then go to
 * EventHub.handleEnter, while NEXT and PREVIOUS mark next-pressed and move through EventHub.
 * Without a return key, only DONE, NEXT and PREVIOUS close the dialog. NEXT and PREVIOUS also
 * queue an event with key code 9 for the text box's ComboRichEditor form, adding the shift
 * modifier for PREVIOUS. It returns false in every case.
 */
package com.torrazo.controls;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.gui.ComboRichEditor;
import com.torrazo.unipaas.EventHub;
import com.torrazo.unipaas.gui.ModifierKey;
import com.torrazo.unipaas.gui.low.ControlRegistry;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.management.gui.Control;
import com.torrazo.util.ViewHelper;

class EditorActionListener implements TextView.OnEditorActionListener {
	final EditDialog editDialog;

	EditorActionListener(EditDialog editDialog) {
		this.editDialog = editDialog;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		if (editDialog.getTextBox().getIsReturnKeySet()) {
			// Looked up once and used by whichever EventHub call follows.
			Control mfControl = ViewHelper.getControlForView(editDialog
					.getTextBox());
			if (actionId == EditorInfo.IME_ACTION_NEXT
					|| actionId == EditorInfo.IME_ACTION_PREVIOUS) {
				editDialog.getTextBox().setNextPressed(true);
			}
			GuiUtils.hideKeyboard(editDialog.editText);
			editDialog.dialog.dismiss();
			switch (actionId) {
			case EditorInfo.IME_ACTION_GO:
			case EditorInfo.IME_ACTION_SEARCH:
			case EditorInfo.IME_ACTION_DONE:
				// Exceptions from EventHub are printed and swallowed, so a failed navigation does
				// not reopen or block the closed dialog.
				try {
					EventHub.handleEnter(mfControl);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case EditorInfo.IME_ACTION_NEXT:
				try {
					EventHub.moveToNext(mfControl);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case EditorInfo.IME_ACTION_PREVIOUS:
				try {
					EventHub.moveToPrevious(mfControl);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		} else {

			if (actionId == EditorInfo.IME_ACTION_DONE) {
				GuiUtils.hideKeyboard(editDialog.editText);
				editDialog.dialog.dismiss();
			}

			else if (actionId == EditorInfo.IME_ACTION_NEXT
					|| actionId == EditorInfo.IME_ACTION_PREVIOUS) {

				editDialog.getTextBox().setNextPressed(true);
				GuiUtils.hideKeyboard(editDialog.editText);
				editDialog.dialog.dismiss();

				// The target form is found through the text box's registry entry, the same lookup
				// DateTimePicker uses.
				ComboRichEditor richEditor = (ComboRichEditor) (ControlRegistry.getInstance()
						.findControlInfo(editDialog.getTextBox()).getForm());
				try {
					// The only argument that differs between NEXT and PREVIOUS is the modifier:
					// shift for PREVIOUS, none for NEXT.
					ClientApp
							.getInstance()
							.getEventsManager()
							.addEvent(null,
									richEditor,
									actionId == EditorInfo.IME_ACTION_PREVIOUS
											? ModifierKey.MODIFIER_SHIFT
											: ModifierKey.MODIFIER_NONE,
									9,
									0,
									0,
									null,
									null,
									false,
									"-1",
									2003);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		// False lets the editor run its default handling of the action as well.
		return false;
	}

}
