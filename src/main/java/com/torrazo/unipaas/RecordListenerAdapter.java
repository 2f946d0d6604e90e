/*
 * Lets a CallbackInstaller serve as a RecordListener: each record event passes the form, control,
 * new values, updateOnly flag and event type, in that order, to dispatchValues.
 */
package com.torrazo.unipaas;

import com.torrazo.richclient.gui.Control;
import com.torrazo.richclient.gui.ControlAttributes;

class RecordListenerAdapter implements RecordListener {
    final CallbackInstaller installer;

    RecordListenerAdapter(CallbackInstaller installer) {
        this.installer = installer;
    }

    @Override
    public void onRecordEvent(ControlAttributes form, Control ctl, Object[] newValue, boolean updateOnly, int eventType) {
        installer.dispatchValues(form, ctl, newValue, updateOnly, eventType);
    }
}
