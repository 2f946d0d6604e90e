/*
 * Wraps the input method's connection to an MgTextBox so that committed and composed text passes
 * through the control's own rules. It works in one of two modes, chosen by the text box's data
 * type. With local editing, the edit goes to the widget, is checked afterward, and is undone if
 * invalid. Otherwise each change is sent to TextBoxEventHandler as key, enter or delete events,
 * and the widget gets no text directly. setComposingRegion and setComposingText record the span
 * being composed; commitText and finishComposingText end it.
 */
package com.torrazo.controls;

import android.view.View;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import com.torrazo.unipaas.gui.low.EventType;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.gui.low.TextBoxEventHandler;
import com.torrazo.unipaas.management.gui.DataTypeUtils;

class MgTextBoxInputConnection extends InputConnectionWrapper {
	
	/**
	 * Whether composingRange currently holds the [start, end) span the IME is composing; when
	 * false, edits apply to the selection instead.
	 */
	boolean composing = false;
	int[] composingRange;
	final MgTextBox textBox;
	
	public MgTextBoxInputConnection(MgTextBox textBox, InputConnection target, boolean mutable) {
		super(target, mutable);
		this.textBox = textBox;
	}
	
	// Process text input
	@Override
	public boolean commitText(CharSequence text, int newCursorPosition) {
		
		// The filter is applied before the current text is read, so currentText and newText are
		// built from the filtered content.
		textBox.applyTextFilter();
		boolean result = false;
		// A single tab character ends editing instead of inserting text.
		boolean tabFlag = text.equals("\t");		
		String currentText = textBox.getText().toString();
		String newText;
		
		// get text from composing region if exists
		if (this.composing) {
			// Example: with text "abcd", a composing range {1, 3} and committed "X", newText is
			// "a" + "X" + "d" = "aXd".
			newText = textBox.getText().subSequence(0, composingRange[0]).toString() + text +
					  textBox.getText().subSequence(composingRange[1], textBox.getText().length()).toString();		
		} else {
			// Example: with text "abcd", the caret at 2 and committed "X", newText is "abXcd"; a
			// selection would be replaced instead.
			newText = textBox.getText().subSequence(0, textBox.asTextBox().getSelectionStart()).toString() + text +
					  textBox.getText().subSequence(textBox.asTextBox().getSelectionEnd(), textBox.getText().length()).toString();
		}
		
		// A commit always ends composition, whichever mode handles it below.
		composing = false;
		// In local-editing mode the widget edits its own text; in the other mode every change
		// becomes an event and the widget text is left for the handler to change.
		if (DataTypeUtils.supportsLocalEditing(DataTypeUtils.getDataType(textBox))) {		
			if (tabFlag) { //finish editing
				 TextBoxEventHandler.getInstance().sendKeyEnter(textBox.asTextBox());
				 result = true;
			} else {
				// CTRL_MODIFY is raised only when the resulting text would differ from what is
				// shown, and before the commit is applied.
				if (!newText.toString().equals(textBox.getText().toString())) {					
					TextBoxEventHandler.getInstance().handleEvent(EventType.CTRL_MODIFY, textBox.asTextBox(), null);
				}
				result = super.commitText(text, newCursorPosition);
				// Validation runs on the expected result after the commit; if it fails, the text
				// captured before the commit is restored and the caret moves to its end.
				if (!DataTypeUtils.isValidInput(textBox, newText.toString())) {
					// text was rejected: restore the previous text and move the cursor to its end
					try {
						GuiUtils.setText((View) textBox.asTextBox(), currentText);
						textBox.asTextBox().setSelection(textBox.getText().length());								
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {		 
			// An empty commit is treated as a delete key.
			if (text.toString().equals("")) {
				TextBoxEventHandler.getInstance().sendKeyDelete(textBox.asTextBox());
			} else if (tabFlag) {
				TextBoxEventHandler.getInstance().sendKeyEnter(textBox.asTextBox());				
			} else {
				 TextBoxEventHandler.getInstance().sendKey(textBox.asTextBox(), text.toString()); 
			}
			// An empty string is committed so the editor closes its composition without inserting
			// the characters, which were already sent as events.
			result = super.commitText("", newCursorPosition);
		}
		
		return result;
	}
	
	@Override
	public boolean deleteSurroundingText(int beforeLength, int afterLength) {
		// A modify event is raised whenever the IME asks to remove anything, even if nothing ends
		// up removed.
		if (beforeLength > 0 || afterLength > 0) {
			TextBoxEventHandler.getInstance().handleEvent(EventType.CTRL_MODIFY, textBox.asTextBox(),null);
		}
		boolean result = true;
		if (DataTypeUtils.supportsLocalEditing(DataTypeUtils.getDataType(textBox))) {
			result = super.deleteSurroundingText(beforeLength, afterLength);
		} else {
			// With no selection and more than one character asked for, the span is selected first
			// so the single delete event removes all of it; for example, the caret at 5 with
			// beforeLength 2 selects 3 to 5.
			if ((textBox.getSelectionStart() == textBox.getSelectionEnd()) && 
				(beforeLength > 1 || afterLength > 1)) {
				// Fix for backward remove key
				setSelection(textBox.getSelectionStart() - beforeLength, 
							 textBox.getSelectionStart() + afterLength);
			}
			TextBoxEventHandler.getInstance().sendKeyDelete(textBox.asTextBox());
			// In event mode it returns false, because the deletion is carried out by the handler
			// and not by this connection.
			result = false;
		}
		return result;
	}
	
	@Override
	public boolean finishComposingText() {
		composing = false;
		return super.finishComposingText();
	}	
	
	@Override
	public boolean setComposingRegion(int start, int end) {
		composing = true;
		// The end is clamped to the text length; for example, a region (2, 10) on a 6-character
		// text is stored as {2, 6}.
		composingRange = new int[]{start, Math.min(end, textBox.getText().length())};
		return super.setComposingRegion(start, end);
	}
	
	// characters composing
	@Override
	public boolean setComposingText(CharSequence text, int newCursorPosition) {
		
		textBox.applyTextFilter();
		boolean result = false;
		String currentText = textBox.getText().toString();
		String newText;
		
		if (composing) {
			newText = textBox.getText().subSequence(0, composingRange[0]).toString() + text +
					  textBox.getText().subSequence(composingRange[1], textBox.getText().length()).toString();
			// The region keeps its start and takes the new text's length; for example, {2, 4} with
			// "xyz" becomes {2, 5}.
			composingRange = new int[] { composingRange[0], composingRange[0] + text.length()};
			// Empty composing text collapses the region, so composing ends and the range is
			// dropped.
			if (composingRange[0] == composingRange[1]) {
				composingRange = null;
				composing = false;
			}			
		} else {
			// No region is being composed, so a new one starts at the selection start and covers
			// the composed text.
			newText = textBox.getText().subSequence(0, textBox.asTextBox().getSelectionStart()).toString() + text +
					  textBox.getText().subSequence(textBox.asTextBox().getSelectionEnd(), textBox.getText().length()).toString();		
			composing = true;		
			composingRange = new int[]{textBox.asTextBox().getSelectionStart(), 
									   textBox.asTextBox().getSelectionStart() + text.length()};
		}
		
		if (DataTypeUtils.supportsLocalEditing(DataTypeUtils.getDataType(textBox))) {
			// On invalid input the widget's own text is reapplied with the caret at the end, and
			// the region is shrunk by one character through this class's setComposingRegion before
			// composing again; for example, {2, 5} becomes {2, 4}.
			if (!DataTypeUtils.isValidInput(textBox, newText.toString())) {
				try {
					GuiUtils.setText((View) textBox.asTextBox(), textBox.getText().toString());
					textBox.asTextBox().setSelection(textBox.getText().length());								
				} catch (Exception e) {
					e.printStackTrace();
				}		
				
				// shrink the composing region by one character before composing again
				setComposingRegion(composingRange[0], composingRange[1]-1);				
				result = super.setComposingText(text, newCursorPosition);				
			} else {
				// The modify event is raised only when the composed result differs from the shown
				// text.
				if (!textBox.getText().toString().equals(newText)) {
					TextBoxEventHandler.getInstance().handleEvent(EventType.CTRL_MODIFY, textBox.asTextBox(), null);
				}	
				// Assign composing text			
				result = super.setComposingText(text, newCursorPosition);
			}
		} else {
			 // we need to process if we got backward remove key, or just last char
			if (newText.length() < textBox.getText().length() && textBox.getText().toString().contains(text)) {
				// A shorter result whose composed text is still found in the current text is taken
				// as a backspace, for example composing "a" after "ab".
				TextBoxEventHandler.getInstance().sendKeyDelete(textBox.asTextBox());
			} else {
				// Otherwise only the newest character is sent; for example, composing "abc" after
				// "ab" sends "c". In this mode the method returns false and passes no text to the
				// editor.
				if (text.length() > 0) {
					TextBoxEventHandler.getInstance().sendKey(textBox.asTextBox(), 
							String.valueOf(text.charAt(text.length() - 1)));
				}
			}
			// Composition is never tracked in event mode, so each update is compared with the
			// selection again.
			composing = false;
		}
		
		return result;
	}
}
