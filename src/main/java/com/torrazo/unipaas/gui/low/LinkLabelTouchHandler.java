/*
 * Routes touch, long-click and click events from link-label views to one shared handler, whose
 * attachListeners wires listeners that call back into it. For a view found in the control
 * registry, a click on an MgLinkLabel fires a value event and stops there. An unfocused
 * MgLinkLabel gets focus on MOUSE_DOWN. All other events go on to the general input handler. Views
 * with no registry entry are ignored.
 */
package com.torrazo.unipaas.gui.low;

import android.view.View;

import com.torrazo.controls.MgLinkLabel;
import com.torrazo.richclient.gui.Control;
import com.torrazo.unipaas.EventHub;

public class LinkLabelTouchHandler extends EventDispatcher
{
    private static LinkLabelTouchHandler instance;

    /**
     * Creates the shared instance on the first call and returns that same one afterwards.
     */
    public static LinkLabelTouchHandler getInstance()
    {
        if (instance == null)
        {
            instance = new LinkLabelTouchHandler();
        }

        return instance;
    }

    private LinkLabelTouchHandler()
    {
    }

    private static void notifyLinkClicked(MgLinkLabel linkLabel,
            ControlRegistry registry, ViewKey info, Control form, boolean isClicked)
    {
        // Sends the label's current value text with the control id, its form and the click flag.
        EventHub.fireValueEvent(GuiUtils.getValueText(linkLabel), form, info.getId(), isClicked);
    }

    public void attachListeners(View mgLayout)
    {
        mgLayout.setOnTouchListener(new LinkTouchListener(this));
        mgLayout.setOnLongClickListener(new LinkLongClickListener(this));

        // Touch and long-click listeners go on any view, but the click listener only goes on
        // MgLinkLabel views.
        if (mgLayout instanceof MgLinkLabel)
        {
            mgLayout.setOnClickListener(new LinkClickListener(this));
        }
    }

    @Override
    public void handleEvent(EventType eventType, Object sender,
    		Object eventParams)
    {
        ControlRegistry registry = ControlRegistry.getInstance();
        View view = (View) sender;
        
        ViewKey info = registry.findControlInfo(view);
        MgLinkLabel linkLabel = null;
        if (info != null) 
        {
        	Control form = info.getForm();

        	
        	// get the linkLabel 
        	if(view instanceof MgLinkLabel ) 
        	{
        		linkLabel = (MgLinkLabel) view;
        	}
        	
        	if(linkLabel != null)
        	{
            	switch (eventType) {
            	case LINK_CLICKED:
            		// Clicks end here and are not passed to the general input handler.
            		notifyLinkClicked(linkLabel, registry, info, form, true);
            		return;
    
            	case MOUSE_DOWN:
    				if (!linkLabel.isFocused())
    					GuiUtils.setFocus(GuiUtils.getViewObject(linkLabel), info);
    				break;
    
            	default:
    				break;
    			}
        	}

        	// Reached for MOUSE_DOWN, for other event types and for views that are not
        	// MgLinkLabel.
        	InputEventHandler.getInstance().handleEvent(eventType, sender, eventParams);
        }
    }
}
