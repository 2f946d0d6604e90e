/*
 * Browser control command: loadUrl passes the command's url to the MgWebBrowser registered for
 * guiObject, and does nothing if no browser is found.
 */
package com.torrazo.unipaas.gui.low;

import com.torrazo.controls.MgWebBrowser;
import com.torrazo.core.CoreApplication;
import com.torrazo.core.MessageDialog;

public class WebBrowserCommand extends ControlCommand {
	@Override
	public void applyBounds() {
		int x = getX(command.position);
		int y = getY(command.position);
		// The command is stored on the application singleton before the dialog is shown at the
		// computed position.
		CoreApplication.getInstance().g_mg_value = command;
		try {
			MessageDialog.showDialog(x, y);
		} catch (Exception e) {
			// errors while showing the dialog are ignored
		}
	}

	@Override
	public void reset() {
	}

	@Override
	public void loadUrl() {
		Object webObj = ControlRegistry.getInstance().getFirst(guiObject);
		MgWebBrowser webControl = null;
		if (webObj instanceof MgWebBrowser) {
			webControl = (MgWebBrowser) webObj;
		}
		if (webControl != null) {
			webControl.loadUrl(command.url);
		}
	}
}
