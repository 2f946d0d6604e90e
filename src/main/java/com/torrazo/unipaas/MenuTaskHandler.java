/*
 * Callback taking task information and a control from the management GUI package; returns nothing.
 */
package com.torrazo.unipaas;

import com.torrazo.unipaas.management.gui.Control;
import com.torrazo.unipaas.management.tasks.TaskInfo;

public interface MenuTaskHandler {
    void handleMenuTask(TaskInfo taskInfo, Control element);
}
