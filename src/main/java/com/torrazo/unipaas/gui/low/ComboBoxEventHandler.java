/*
 * Singleton that wires touch, long-click and focus listeners onto MgComboBox views and filters
 * their events before forwarding them to InputEventHandler. On MOUSE_DOWN it marks the tag active
 * and attaches the control to its parent group when the view lacks focus. It then forwards the
 * event and, if the touch-down flag ignoreChange is still set, reports the control as activated.
 * SELECTED_INDEX_CHANGED stores the value text as the tag's hint, and during a refresh the event
 * is swallowed when that hint equals the stored tooltip. Events from views without a bound ViewKey
 * are dropped.
 */
package com.torrazo.unipaas.gui.low;

import android.view.ViewGroup;
import android.widget.AdapterView;

import com.torrazo.controls.MgComboBox;
import com.torrazo.unipaas.EventHub;

/**
 * The ComboBoxEventHandler receives low level GUI events from MgComboBox
 * controls and passes them on to the InputEventHandler.
 */
public class ComboBoxEventHandler extends EventDispatcher
{

    private static ComboBoxEventHandler instance = null;

    private ComboBoxEventHandler()
    {
        // The item-selected listener is built once per handler and exposed as a field;
        // attachListeners does not install it.
        itemSelectedListener = new ComboItemSelectedListener(this);
    }

    public AdapterView.OnItemSelectedListener itemSelectedListener;

    public static ComboBoxEventHandler getInstance()
    {
        if (instance == null)
        {
            instance = new ComboBoxEventHandler();
        }
        return instance;
    }

    public void attachListeners(MgComboBox comboBox)
    {
        comboBox.setOnFocusChangeListener(new ComboFocusListener(this));
        comboBox.setOnTouchListener(new ComboTouchListener(this));
        comboBox.setOnLongClickListener(new ComboLongClickListener(this));
    }

    @Override
    public void handleEvent(EventType eventType, Object source, Object eventData)
    {
        ControlRegistry registry = ControlRegistry.getInstance();

        if (source instanceof MgComboBox)
        {
            MgComboBox view = (MgComboBox)source;
            ViewKey viewKey = registry.findControlInfo(view);

            if (viewKey != null)
            {
                switch (eventType)
                {
                    case MOUSE_DOWN:

                        ControlProperties prop = (ControlProperties)view.getTag();
                        prop.active = true;

                        if (!view.isFocused())
                        {
                            ViewGroup parent = GuiUtils.getParentGroup(view);
                            GuiUtils.attachControl(parent, viewKey);
                        }

                        InputEventHandler.getInstance().handleEvent(eventType, source, eventData);

                        // ignoreChange is set by ComboTouchListener on ACTION_DOWN and cleared by
                        // ComboLongClickListener, so activation is reported for a plain tap but
                        // not after a long press.
                        if (view.ignoreChange)
                        {
                            EventHub.onControlActivated(viewKey.getForm(), viewKey.getId());
                        }
                        // Returning here keeps the event from being forwarded a second time by the
                        // call after the switch.
                        return;


                    case SELECTED_INDEX_CHANGED:
                        ControlProperties p = (ControlProperties)view.getTag();
                        p.setHint(GuiUtils.getValueText(view));

                        if (p.isRefreshing())
                        {
                            // Null-safe comparison where two nulls count as equal. Example:
                            // tooltip "A" and new hint "A" while refreshing gives the tooltip
                            // kept, refreshing cleared and the event swallowed. A new hint "B"
                            // sets the tooltip to "B", leaves refreshing on and forwards the
                            // event.
                            if (p.getHint() == null ? p.getTooltip() == null : p.getHint().equals(p.getTooltip()))
                            {
                                p.setTooltip(p.getHint());
                                p.setRefreshing(false);
                                return;
                            }
                            else
                            {
                                p.setTooltip(p.getHint());
                            }
                        }

                        break;
                }

                InputEventHandler.getInstance().handleEvent(eventType, source, eventData);
            }
        }
    }
}
