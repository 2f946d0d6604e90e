/*
 * Turns menu item actions from a table form into ClientEvents queued on the application's events
 * manager. Each method finds the task for the controller's window by its task tag through the
 * TaskManager, builds an event for the menu item, and adds it to the queue.
 */
package com.torrazo.richclient;

import com.torrazo.richclient.events.ClientEvent;
import com.torrazo.richclient.gui.ComboRichEditor;
import com.torrazo.richclient.gui.TableFormController;
import com.torrazo.richclient.runtime.ExpressionList;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskManager;
import com.torrazo.unipaas.DateTimeFormats;
import com.torrazo.unipaas.management.gui.EventMenuItem;
import com.torrazo.unipaas.management.gui.OsCommandItem;
import com.torrazo.unipaas.management.gui.ProgramItem;

import java.util.ArrayList;

// Posts events for menu items to the events manager of the client application.
public class TaskEventPoster {

    private static ComboRichEditor getWindowView(TableFormController taskController) {
        return ClientController.getWindow(getTaskForWindow(taskController).getTaskTag());
    }

    public static void postTaskEvent(long unused, OsCommandItem osCommandItem, TableFormController taskController) {
        Task task = getTaskForWindow(taskController);
        ClientEvent event = new ClientEvent(osCommandItem, task);
        // OS commands that wait for exit are queued with the extra false flag; others use the
        // plain addEvent.
        if (osCommandItem.waitForExit)
            ClientApp.getInstance().getEventsManager().addEvent(event, false);
        else
            ClientApp.getInstance().getEventsManager().addEvent(event);
    }

    public static void postTaskEventFlagged(long unused, ProgramItem programItem, TableFormController taskController, boolean flag) {
        Task task = getTaskForWindow(taskController);
        // The program item's id becomes the current menu id before its event is queued.
        DateTimeFormats.getMenuManager().setMenuId(programItem.getId());

        ClientEvent event = new ClientEvent(programItem, task, flag);
        ClientApp.getInstance().getEventsManager().addEvent(event);
    }

    public static void postCommandEvent(EventMenuItem eventMenuItem, TableFormController taskController, int code) {
        ComboRichEditor view = getWindowView(taskController);
        Task task = getTaskForWindow(taskController);

        // The event is prepared while it still has its task, then its task is cleared; arguments
        // are attached only for a non-empty item list, built against the window's task tag, and
        // the calling task is then cleared as well.
        ClientEvent endBatchEvent = new ClientEvent(eventMenuItem, task, view, code);
        endBatchEvent.prepare();
        endBatchEvent.setTask((Task) null);
        ArrayList itemsList = eventMenuItem.items;
        if (itemsList != null && itemsList.size() > 0) {
            ExpressionList expList = new ExpressionList();
            expList.setItemsFromList(itemsList, task.getTaskTag());
            endBatchEvent.setArguments(expList);
            endBatchEvent.setCallingTask((Task) null);
        }
        ClientApp.getInstance().getEventsManager().addEvent(endBatchEvent);
    }

    /**
     * Returns the TaskManager's task for the tag of the controller's task, not the controller's
     * task object itself.
     */
    private static Task getTaskForWindow(TableFormController taskController) {
        int windowId = ((Task) taskController.getTask()).getTaskTag();
        return TaskManager.getInstance().getTask(windowId);
    }

}
