/*
 * Handles events from segmented radio panels. On MOUSE_DOWN it stores the selected segment index
 * as the panel's value text, then reports a value event and a mouse-down event for the registered
 * control. All other event types go to the shared input handler. Nothing is handled unless the
 * panel is found in the control registry.
 */
package com.torrazo.unipaas.gui.low;

import android.view.View;

import com.torrazo.richclient.SegmentedControl.MgRadioPanel;
import com.torrazo.richclient.gui.Control;
import com.torrazo.unipaas.DateTimeFormats;
import com.torrazo.unipaas.EventHub;
import com.torrazo.util.SystemUtils;

import java.util.Dictionary;

public class RadioPanelHandler {

    private static RadioPanelHandler instance;

    public static RadioPanelHandler getInstance() {
        if (instance == null) {
            instance = new RadioPanelHandler();

        }
        return instance;
    }

    public void handleEvent(EventType evtType, View source, Dictionary data) {
        ControlRegistry registry = ControlRegistry.getInstance();

        MgRadioPanel panel = null;
        if (source instanceof MgRadioPanel) {
            panel = (MgRadioPanel)source;
        }
        else {
            // This only traces the problem, so the registry lookup below still runs with a null
            // panel.
            SystemUtils.traceFlag("Not a radio button event", false);
        }

        ViewKey key = registry.findControlInfo(panel);
        if (key != null) {
            Control ctrl = key.getForm();

            switch(evtType) {
                // Store the selected segment index and notify the task.
                case MOUSE_DOWN:
                    // The index is written as decimal text; for example, segment 2 becomes "2".
                    String value = String.format("%d", panel.getSelectedSegmentIndex());
                    GuiUtils.setPanelValue(panel, value);

                    // A missing form gives an empty name instead of a null dereference.
                    DateTimeFormats.applyFormat(ctrl == null ? "" : ctrl.getName());
                    EventHub.fireValueEvent(value, ctrl, key.getId(), true);
                    EventHub.onMouseDown(null, ctrl, null, true, key.getId());
                    break;

                default:
                    // Other events keep the original source view and data.
                    InputEventHandler handler = InputEventHandler.getInstance();
                    handler.handleEvent(evtType, source, data);
            }
        }
    }
}
