/*
 * Routes text box events to the runtime through EventHub. Shift with an arrow-type key updates the
 * selection, and key presses become key-press events carrying the typed characters. Edits become
 * modify events, and taps can open a date/time picker or an edit dialog. IME actions become enter
 * or move-next and move-previous requests. Events not finished here fall through to
 * InputEventHandler. The touch and long-click listeners on each MgTextBox feed this shared
 * instance, and views missing from ControlRegistry are ignored.
 */
package com.torrazo.unipaas.gui.low;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import com.torrazo.controls.MgTextBox;
import com.torrazo.richclient.gui.Control;
import com.torrazo.richclient.gui.ControlAttributes;
import com.torrazo.unipaas.EventHub;
import com.torrazo.unipaas.gui.ModifierKey;
import com.torrazo.unipaas.management.gui.DataTypeUtils;

import java.util.Calendar;

public class TextBoxEventHandler extends EventDispatcher {

	private static TextBoxEventHandler instance;

	/**
	 * Creates the instance on the first call; every later call returns the same object.
	 */
	public static TextBoxEventHandler getInstance() {
		if (instance == null) {
			instance = new TextBoxEventHandler();
		}
		return instance;
	}


	/**
	 * The touch listener raises GOT_FOCUS and MOUSE_DOWN; the long-click listener calls
	 * handleViewTap.
	 */
	public void attachListeners(MgTextBox editText) {
		editText.setOnTouchListener(new TextBoxTouchListener(this));
		editText.setOnLongClickListener(new TextBoxLongClickListener(this));
	}

	public void sendKey(MgTextBox editText, String keyText) {
		// This constructor makes an ACTION_MULTIPLE event with key code 0, so KEY_PRESS takes
		// keyChar from getCharacters and the whole string goes out as one key press.
		KeyEvent key = new KeyEvent(Calendar.getInstance().getTimeInMillis(), keyText, 1, 0);
		getInstance().handleEvent(EventType.KEY_PRESS, editText, key);
	}

	@Override
	public void handleEvent(EventType eventType, Object source, Object extra) {
		ControlRegistry registry = ControlRegistry.getInstance();
		MgTextBox editText = (MgTextBox) source;
		ViewKey controlInfo = registry.findControlInfo(editText);
		// Unregistered views skip everything, including the InputEventHandler fallback.
		if (controlInfo != null) {
			EventHub.logDebug("TextBoxHandler(\"" + controlInfo.getForm().getIndexedName(controlInfo.getId()) + "\"): " + eventType);

			Control control = controlInfo.getForm();
			ControlAttributes attributes = controlInfo.getControl();
			switch (eventType) {
				case KEY_DOWN:
					KeyEvent keyEvent = (KeyEvent) extra;
					// With Shift held and one of the four listed key codes, the selection is
					// updated from the cursor's line, and the method returns before
					// InputEventHandler sees the key.
					if (keyEvent.isShiftPressed() &&
							(keyEvent.getKeyCode() == 21 ||
									keyEvent.getKeyCode() == 22 ||
									keyEvent.getKeyCode() == 19 ||
									keyEvent.getKeyCode() == 20)) {
						int got = GuiUtils.getLine((Object) editText);
						GuiUtils.updateSelection(controlInfo.getForm(), editText, got);
						return;
					}
					break;
				case KEY_PRESS:
					// keyCode stays 0 unless extra is an Integer, and in that case keyChar stays
					// empty.
					int keyCode = 0;
					int selectionStart = editText.getSelectionStart();
					int selectionEnd = editText.getSelectionEnd();
					String keyChar = "";

					if (extra instanceof KeyEvent) {
						KeyEvent keyEvent1 = (KeyEvent) extra;
						// System keys are dropped here and never reach InputEventHandler.
						if (keyEvent1.isSystem()) {
							return;
						}

						if (keyEvent1.getAction() == KeyEvent.ACTION_MULTIPLE && keyEvent1.getKeyCode() == 0) {
							keyChar += keyEvent1.getCharacters();
						} else {
							keyChar += (char)keyEvent1.getUnicodeChar();
						}
					} else if (extra instanceof Integer) {
						keyCode = (Integer)extra;
					}
					ModifierKey modifierKey = ModifierKey.MODIFIER_NONE;
					boolean needUpdate = true;
					// The modifier is always sent as none, even when Shift is held, and the update
					// flag is always sent as true.
					EventHub.onKeyPress(attributes, control, modifierKey, keyCode, selectionStart, selectionEnd, keyChar, needUpdate, "-1");
					break;
				case CTRL_MODIFY:
					EventHub.onControlModify(control);
					break;
				case CTRL_STEP_IN:
				case MOUSE_DOWN:
					// InputEventHandler runs before the picker opens, and the return keeps it from
					// running a second time at the end.
					if (MgTextBox.isDateOrTime(DataTypeUtils.getDataType(editText)) && editText.isUseDateTimePicker()) {
						InputEventHandler.getInstance().handleEvent(eventType, source, extra);
						EventHub.openPicker(controlInfo.getForm(), controlInfo.getId());
						return;
					}
					// The opened flag is set first, so another tap while it is set skips this
					// branch and opens no second dialog.
					if (editText.getEditDialogEnabled() && !editText.getEditDialogOpened()) {
						editText.setEditDialogOpened(true);
						InputEventHandler.getInstance().handleEvent(eventType, source, extra);
						EventHub.openEditDialog(controlInfo.getForm(), controlInfo.getId());
						return;
					}
					break;
				case RETURN_KEY_PRESSED:
					// extra must be an Integer IME action id. Other actions do nothing here but
					// still reach InputEventHandler. Failures of the EventHub calls are printed.
					switch ((Integer) extra) {
						case EditorInfo.IME_ACTION_GO:
						case EditorInfo.IME_ACTION_SEARCH:
						case EditorInfo.IME_ACTION_DONE:
							try {
								EventHub.handleEnter(control);
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						case EditorInfo.IME_ACTION_NEXT:
							try {
								EventHub.moveToNext(control);
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						case EditorInfo.IME_ACTION_PREVIOUS:
							try {
								EventHub.moveToPrevious(control);
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
					}
					break;
			}

			// Every case that breaks out of the switch, and every event type without a case, ends
			// here.
			InputEventHandler.getInstance().handleEvent(eventType, source, extra);
		}
	}

	/**
	 * Handles a KEYCODE_1 key-down as KEY_DOWN. With no Shift, it skips the selection branch and
	 * goes on to InputEventHandler.
	 */
	public void sendKeyDelete(MgTextBox widget) {
		KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1);
		getInstance().handleEvent(EventType.KEY_DOWN, widget, keyEvent);
	}

	/**
	 * Passes the event to the widget's own onKeyDown rather than to handleEvent, so the text box's
	 * key handling decides what happens.
	 */
	public void sendKeyEnter(MgTextBox widget) {
		KeyEvent keyEvent = new KeyEvent(KeyEvent.KEYCODE_TAB, KeyEvent.KEYCODE_TAB);
		widget.onKeyDown(KeyEvent.KEYCODE_TAB, keyEvent);
	}
}
