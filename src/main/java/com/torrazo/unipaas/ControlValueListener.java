/*
 * Callback that EventHub.fireValueEvent invokes on the GUI thread with a view name, a control, a
 * property type and a refresh flag.
 */
package com.torrazo.unipaas;

import com.torrazo.richclient.gui.Control;

public interface ControlValueListener {
    void onControlValue(String dataView, Control guiCtl, int propType,
            boolean isRefresh);
}
