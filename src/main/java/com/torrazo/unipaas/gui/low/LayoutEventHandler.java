/*
 * Handles placement and disposal for a view, then hands every event on to
 * InputEventHandler.dispatchEvent with the same ViewKey. PLACEMENT_LAYOUT lays the view out
 * through the row hit tester kept in its tag, if there is one. DISPOSED first detaches the
 * controller's editor from the parent group, and InputEventHandler then unlinks the view from the
 * registry.
 */
package com.torrazo.unipaas.gui.low;

import android.view.View;

public class LayoutEventHandler extends EventDispatcher
{
    private static LayoutEventHandler instance = null;

    private LayoutEventHandler()
    {
        super();
    }

    public static LayoutEventHandler getInstance()
    {
        if (instance == null)
        {
            instance = new LayoutEventHandler();
        }

        return instance;
    }

    public void dispatchLayoutEvent(EventType eventType, View view, Object eventData, ViewKey viewKey)
    {
        BaseViewController controller = GuiUtils.getController(view);

        switch (eventType)
        {

            case PLACEMENT_LAYOUT:
                ControlProperties prop = (ControlProperties)view.getTag();
                ViewHitTester row = prop.getRow();

                if (row != null)
                {
                    row.layout(view, eventData);
                }
                break;
            case DISPOSED:
                // The editor is detached before the DISPOSED dispatch below, which may clear the
                // view's tag.
                controller.detachEditor();
                break;

        }

        InputEventHandler.getInstance().dispatchEvent(eventType, view, eventData, viewKey);
    }

    @Override
    public void handleEvent(EventType eventType, Object source, Object eventData)
    {
        // No key is passed, so InputEventHandler resolves it from the view's tag.
        dispatchLayoutEvent(eventType, (View)source, eventData, null);
    }
}
