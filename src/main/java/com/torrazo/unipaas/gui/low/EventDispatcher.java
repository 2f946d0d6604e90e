/*
 * Turns control callbacks into typed events: each on* method passes its sender and event object
 * unchanged to the abstract handleEvent with a fixed EventType, so a subclass handles all of them
 * in one method. The static dispatchEvent instead routes by sender type, sending TableControl
 * senders to one singleton handler and all others to another. It prints and traces any exception
 * rather than propagating it.
 */
package com.torrazo.unipaas.gui.low;

import android.view.View;

import Controls.com.torrazo.support.BackgroundColorable;
import com.torrazo.controls.TableControl;
import com.torrazo.util.SystemUtils;

public abstract class EventDispatcher {
	public abstract void handleEvent(EventType eventType, Object sender,
			Object event);

	public  void onCheckStateChanged(Object sender, Object eventObj) {
		handleEvent(EventType.CHECK_STATE_CHANGED, sender, eventObj);
	}

	public  void onClick(Object sender, Object e) {
		handleEvent(EventType.CLICK, sender, e);	
	}

	// fires a press unless the view asked to skip it; a skipped press clears the request
	public  boolean handleViewTap(View sender) {
		// Every tapped view must implement BackgroundColorable, or this cast throws.
		BackgroundColorable control = (BackgroundColorable) sender;
		if (!control.isPressSuppressed()) {
			try {
				onPress(sender, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// True means the press was dispatched, even if its handler threw; the suppression flag
			// is left unchanged.
			return true;
		}
		control.setPressSuppressed(false);
		return false;
		
	}
	
	public  void onPress(Object sender, Object eventObj) {
		handleEvent(EventType.PRESS, sender, eventObj);
	}

	public  void onResizeEnd(Object sender, Object eventObj) {
		handleEvent(EventType.RESIZE_END, sender, eventObj);
	}

	public void onGotFocus(Object sender, Object eventObj) {
		handleEvent(EventType.GOT_FOCUS, sender, eventObj);
	}

	public void onColumnClick(Object sender, Object eventObj) {
		 
		handleEvent(EventType.COLUMN_CLICK, sender, eventObj);
	}

	public static void dispatchEvent(EventType eventType, Object sender,
			Object eventObj) {
		try {
			if (sender instanceof TableControl)
				TableControlHandler.getInstance().handleEvent(eventType, sender, eventObj);
			else
				InputEventHandler.getInstance().handleEvent(eventType, sender, eventObj);
		} catch (Exception e) {
			e.printStackTrace();
			
			SystemUtils.traceFlag("Unexpected exception occurred.", false);
		}
	}
	
	
}
