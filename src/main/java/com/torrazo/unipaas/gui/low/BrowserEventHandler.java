/*
 * Single shared handler that routes MgWebBrowser events to the form that owns the browser. It
 * finds the form through ControlRegistry and reports focus, title changes and external events to
 * EventHub. All events except focus are then passed on to InputEventHandler. attachTouchListener
 * routes a browser's touches back into this handler through FocusTouchListener.
 */
package com.torrazo.unipaas.gui.low;

import com.torrazo.controls.MgWebBrowser;
import com.torrazo.richclient.gui.Control;
import com.torrazo.unipaas.EventHub;

public class BrowserEventHandler extends EventDispatcher{
	private static BrowserEventHandler instance = null;

	private BrowserEventHandler() {
	}

	/**
	 * Created on the first call and reused after that.
	 */
	public static BrowserEventHandler getInstance() {
		if (instance == null) {
			instance = new BrowserEventHandler();
		}
		return instance;
	}

	public void attachTouchListener(MgWebBrowser browser) {
		browser.setOnTouchListener(new FocusTouchListener(this));
	}

	@Override
	public void handleEvent(EventType eventType, Object source, Object event) {
		ControlRegistry registry = ControlRegistry.getInstance();
		MgWebBrowser browser = (MgWebBrowser)source;
		ViewKey viewKey = registry.findControlInfo(browser);
		// A browser that is not in the registry gets no handling at all, not even the forwarding
		// below.
		if (viewKey != null) {
			Control form = viewKey.getForm();
			switch (eventType) {
			case GOT_FOCUS:
				// This returns early, so focus events never reach InputEventHandler.
				EventHub.onControlEdited(form, 0,false);
				return;
			// update the caption when the browser title changes
			case STATUS_TEXT_CHANGED:
				String title = browser.getTitle();
				title = title.trim();
				String lastTitle = ((ControlProperties)browser.getTag()).lastTitle;
				// Titles that are blank after trimming, or equal to the last title stored in the
				// tag, are skipped. For example, " Home " becomes "Home" and updates the caption
				// once; the same title arriving later does not.
				if (title.length()>0 && !title.equals(lastTitle)) {
					((ControlProperties)browser.getTag()).lastTitle = title;
					EventHub.updateCaption(form, title);
				}
				break;
			case EXTERNAL_EVENT:
				EventHub.externalEvent(form, ((MgWebBrowser.ExternalEventArgs)event).Param);
				break;
			default:
				break;
			}
			// pass the event to InputEventHandler events too
			InputEventHandler.getInstance().handleEvent(eventType, source, event);
		}
	}
}
