/*
 * Finds the Control behind an Android View by looking up the view's key in the ControlRegistry
 * singleton.
 */
package com.torrazo.util;

import android.view.View;

import com.torrazo.unipaas.gui.low.ControlRegistry;
import com.torrazo.unipaas.gui.low.ViewKey;
import com.torrazo.unipaas.management.gui.Control;

public class ViewHelper {

    public static Control getControlForView(View view) {

        ViewKey key = ControlRegistry.getInstance().findControlInfo(view);
        // A view with no registered key yields null rather than a Control.
        if (key != null)
            return (Control) key.getForm();
        else
            return null;
    }
}
