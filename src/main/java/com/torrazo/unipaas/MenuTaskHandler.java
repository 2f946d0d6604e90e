package com.torrazo.unipaas;

import com.torrazo.unipaas.management.gui.MenuElement;
import com.torrazo.unipaas.management.tasks.TaskInfo;

public interface MenuTaskHandler {
    void handleMenuTask(TaskInfo taskInfo, MenuElement element);
}
