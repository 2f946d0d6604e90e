/*
 * Handles raw touches on buttons. Inside a table whose long press is disabled, it cancels the
 * pending long press. On press-down of an unfocused button it raises a got-focus event. On release
 * or cancel it sends MOUSE_DOWN, carrying the motion event, to ButtonEventHandler, which sets the
 * pressed look and runs touch handling.
 */
package com.torrazo.unipaas.gui.low;

import android.view.MotionEvent;
import android.view.View;

import com.torrazo.controls.MgButton;
import com.torrazo.controls.TableControl;
import com.torrazo.richclient.gui.ComboRichEditor;

class ButtonTouchListener implements View.OnTouchListener {
	final ButtonEventHandler handler;

	ButtonTouchListener(ButtonEventHandler owner) {
		handler = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ControlRegistry registry = ControlRegistry.getInstance();
		ViewKey info = registry.findControlInfo(v);
		// This needs the view to be registered and its form to be a ComboRichEditor.
		ComboRichEditor form = (ComboRichEditor) info.getForm();

		ComboRichEditor subForm = form.getParentTable();
		if (subForm != null) {
			TableControl table = (TableControl) registry.getFirst(subForm);
			if (table.isLongPressDisabled())
				v.cancelLongPress();
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			boolean hasFocus = v.isFocused();
			if (!hasFocus) {
				// An exception from the focus event is printed, so the rest of this touch still
				// gets handled.
				try {
					ButtonEventHandler.getInstance().onGotFocus(v, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			MgButton button = (MgButton) v;
			info = ControlRegistry.getInstance().findControlInfo(button);
			form = (ComboRichEditor) info.getForm();
			handler.handleEvent(EventType.MOUSE_DOWN, (MgButton)v, event);
		}

		// Returning false leaves the touch unconsumed, so Android still delivers the click that
		// ButtonClickListener reports.
		return false;
	}
}
