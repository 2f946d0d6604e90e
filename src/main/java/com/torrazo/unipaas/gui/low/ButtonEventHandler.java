/*
 * Wires Android listeners onto buttons, check boxes, switches and two-state buttons, then turns
 * the events they report into runtime calls. Each view is first looked up in ControlRegistry.
 * Button clicks fire a value event through EventHub, and presses and focus changes update the
 * pressed look. Events this class does not finish itself fall through to InputEventHandler. A
 * single shared instance serves every control.
 */
package com.torrazo.unipaas.gui.low;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import com.torrazo.controls.MgButton;
import com.torrazo.controls.MgCheckBox;
import com.torrazo.controls.MgTwoStateButton;
import com.torrazo.controls.ColoredSwitch;
import com.torrazo.richclient.gui.Control;
import com.torrazo.unipaas.DateTimeFormats;
import com.torrazo.unipaas.EventHub;

/**
 * Button and Checkbox Events Handler class
 */

public class ButtonEventHandler extends EventDispatcher {
	CompoundButton.OnCheckedChangeListener checkedListener = new FormCheckListener(this);
	CompoundButton.OnCheckedChangeListener uncheckedListener = new CheckBoxListener(this);

	private static void setCheckedState(View b, boolean focus) {
	}

	private static ButtonEventHandler instance;

	private ButtonEventHandler() {

	}

	/**
	 * Creates the instance on the first call; every later call returns that same object.
	 */
	public static ButtonEventHandler getInstance() {
		if (instance == null)
			instance = new ButtonEventHandler();
		return instance;
	}

	/**
	 * A view can match both branches. Compound controls get a checked-change listener built by
	 * TableViews, and MgButton gets click, focus and touch listeners, each holding this handler.
	 */
	public void attachListeners(View button) {
		if (button instanceof MgCheckBox || button instanceof ColoredSwitch || button instanceof MgTwoStateButton) {
			CompoundButton.OnCheckedChangeListener listener = TableViews.createCheckedChangeListener((CompoundButton)button);
			((CompoundButton)button).setOnCheckedChangeListener(listener);
		}

		if (button instanceof MgButton) {
			((MgButton) button).setOnClickListener(new ButtonClickListener(this));

			button.setOnFocusChangeListener(new ButtonFocusListener(this));

			button.setOnTouchListener(new ButtonTouchListener(this));

		}

	}

	/**
	 * Views missing from ControlRegistry are ignored entirely, so they skip the InputEventHandler
	 * fallback too. Event types with no case here go straight to that fallback.
	 */
	@Override
	public void handleEvent(EventType eventType, Object source, Object extra) {
		boolean clickEvent;
		ControlRegistry registry = ControlRegistry.getInstance();
		View button = (View) source;
		ViewKey viewKey = registry.findControlInfo(button);
		if (viewKey != null) {

			Control form = viewKey.getForm();
			boolean isButton = (button instanceof Button);
			boolean isCheckBoxOrSwitch = (button instanceof MgCheckBox || button instanceof ColoredSwitch);

			switch (eventType) {
				case CLICK:
					if (isButton) {
						// The button's tag must be a ControlProperties; its confirmed flag is what
						// gets passed as clickEvent.
						ControlProperties buttonProperties = (ControlProperties) button.getTag();
						clickEvent = false;
						if (buttonProperties.confirmed) {
							clickEvent = true;
						}
						// With no form, the reset gets an empty name. The reset happens before the
						// value event is fired.
						DateTimeFormats.reset(form == null ? "" : form.getName());
						EventHub.fireValueEvent(GuiUtils.getValueText(button), form, viewKey.getId(), clickEvent);
						TableViews.setPressedState(button, false);
						TableViews.refreshAppearance(button);
					}
					// A click never reaches InputEventHandler, even when the view is not a Button.
					return;

				case MOUSE_DOWN:
					// Every view is marked pressed. Only Button views are then redrawn and handed
					// to handleTouch, and they return before the fallback.
					GuiUtils.setPressedState(button, true);

					if (isButton) {
						GuiUtils.refreshAppearance(button);
					}

					if (isButton) {
						GuiUtils.handleTouch(viewKey, (View) source, (MotionEvent) extra);
						return;
					}
					break;

				case GOT_FOCUS:
					GuiUtils.setPressedState(button, false);
					if (isButton) {
						GuiUtils.refreshAppearance(button);
						setCheckedState(button, false);
					}
					// Buttons, check boxes and switches stop here after the pressed state is
					// cleared. Other views continue to InputEventHandler.
					if (isButton || isCheckBoxOrSwitch) {
						return;
					}
					break;
			}
			InputEventHandler.getInstance().handleEvent(eventType, source, extra);
		}
	}
}
