/*
 * Unlike the button listener, it ignores ACTION_CANCEL and raises focus through handleEvent
 * directly. It also consumes touches while the box lacks focus.
 */
package com.torrazo.unipaas.gui.low;

import android.view.MotionEvent;
import android.view.View;

import com.torrazo.controls.MgTextBox;
import com.torrazo.controls.TableControl;
import com.torrazo.richclient.gui.ComboRichEditor;

/**
 * TextBox touch listener. Triggers the focus and mouse down events.
 */
class TextBoxTouchListener implements View.OnTouchListener {
	final TextBoxEventHandler handler;

	TextBoxTouchListener(TextBoxEventHandler owner) {
		handler = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ControlRegistry registry = ControlRegistry.getInstance();
		ViewKey info = registry.findControlInfo(v);
		ComboRichEditor form = (ComboRichEditor) info.getForm();

		ComboRichEditor subForm = form.getParentTable();
		if (subForm != null) {
			TableControl table = (TableControl) registry.getFirst(subForm);
			if (table.isLongPressDisabled())
				v.cancelLongPress();
		}

		// Only an unfocused box gets GOT_FOCUS, so a touch-down on a box that already has focus
		// raises no focus event.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			boolean hasFocus = v.isFocused();
			if (!hasFocus) {
				TextBoxEventHandler.getInstance().handleEvent(EventType.GOT_FOCUS, v, null);
			}
		}
		// The release is reported as MOUSE_DOWN, which may open a date/time picker or an edit
		// dialog.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			MgTextBox textBox = (MgTextBox) v;
			info = ControlRegistry.getInstance().findControlInfo(textBox);
			form = (ComboRichEditor) info.getForm();
			handler.handleEvent(EventType.MOUSE_DOWN, (MgTextBox)v, event);
		}

		// Returning true while the box is unfocused consumes the touch, so the EditText's own
		// touch handling does not run. Once the box has focus, false lets that handling run.
		if (v.isFocused())
			return false;

		return true;
	}
}
