/*
 * Turns callbacks raised through EventHub into client work: initialize installs adapter objects,
 * each holding this bridge, into the static slots of EventHub, and EventBridgeForwarder, for one,
 * passes control changes to postEventWithFlag. Most methods cast the given control to
 * ComboRichEditor, wrap it in an Event2 tagged with an internal event code, and queue it on the
 * EventsManager of the ClientApp singleton. Others forward menu and OS-command items to
 * TaskEventPoster or send control and task commands through DateTimeFormats. handleTask turns a
 * TimerEventTask tick into a TIMER event, and handleAttributes stops the timer of a form's task.
 */
package com.torrazo.richclient;

import com.torrazo.richclient.events.Event2;
import com.torrazo.richclient.events.EventsManager;
import com.torrazo.richclient.gui.ComboRichEditor;
import com.torrazo.richclient.gui.Control;
import com.torrazo.richclient.gui.ControlAttributes;
import com.torrazo.richclient.gui.TableFormController;
import com.torrazo.richclient.runtime.ExpressionList;
import com.torrazo.richclient.tasks.MgDataFiller;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskManager;
import com.torrazo.richclient.tasks.TimerEventTask;
import com.torrazo.unipaas.CallbackInstaller;
import com.torrazo.unipaas.DateTimeFormats;
import com.torrazo.unipaas.EventHub;
import com.torrazo.unipaas.gui.ControlType;
import com.torrazo.unipaas.gui.MenuTarget;
import com.torrazo.unipaas.management.data.BlobType;
import com.torrazo.unipaas.management.exp.ExpressionNode;
import com.torrazo.unipaas.management.gui.BaseForm;
import com.torrazo.richclient.gui.ComboRichEditor;
import com.torrazo.unipaas.management.gui.EventMenuItem;
import com.torrazo.unipaas.management.gui.OsCommandItem;
import com.torrazo.unipaas.management.gui.ProgramItem;
import com.torrazo.unipaas.management.tasks.PeriodicTask;
import com.torrazo.util.DataType;

import java.util.ArrayList;
import java.util.Iterator;

public class EventBridge extends CallbackInstaller {

    // the task of the task key; correctness counts the tasks of the same key
    Task findTask(long id, int correctness) {
        // Walks every data filler in TaskManager and every task in each, skipping null fillers and
        // null tasks, and returns null when fewer tasks carry the key than correctness asks for.
        TaskManager taskManager = TaskManager.getInstance();
        int found = 0;
        for (int i = 0; i < taskManager.size(); i++) {
            MgDataFiller filler = taskManager.getDataFiller(i);
            for (int j = 0; filler != null && j < filler.getTaskCount(); j++) {
                Task task = filler.getTask(j);
                // The post-increment compares before counting, so correctness 0 returns the first
                // task with the key and 1 the second.
                if (task != null && task.getTaskKey() == id && found++ == correctness)
                    return task;
            }
        }
        return null;
    }

    void linkControl(ControlAttributes win, Control window, int taskId) {
        ComboRichEditor c = (ComboRichEditor) window;
        try {
            // Without an editor a task command goes to the form's task; otherwise the editor is
            // refreshed when it asks for it, or else it gets a control command.
            if (c == null)
                DateTimeFormats.getInstance().addTaskCommand(((BaseForm) win).getTask(), 245);
            else if (c.needsRefresh())
                c.refresh();
            else
                DateTimeFormats.getInstance().addControlCommand(c, 242, taskId);
            // This command is added whichever branch ran, with the editor possibly null; any
            // exception in the method is ignored.
            DateTimeFormats.getInstance().addControlCommand(c, 564, taskId);

        } catch (Exception e) {
        }
    }

    void handleTaskEvent(Long taskId, OsCommandItem osCmdItem, ControlAttributes win) {
        try {
            // Exceptions from posting are printed and not rethrown.
            TaskEventPoster.postTaskEvent(taskId, osCmdItem, (TableFormController) win);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void updateTask(Long taskId, ProgramItem ocsItem, ControlAttributes win, boolean flag) {
        // There is no try block here, so exceptions from posting reach the caller.
        TaskEventPoster.postTaskEventFlagged(taskId, ocsItem, (TableFormController) win, flag);
    }

    void updateTaskState(Long taskId, EventMenuItem ocsItem, ControlAttributes win, int eventCode) {
        try {
            // taskId is not used; only the menu item, the form and the event code are posted.
            TaskEventPoster.postCommandEvent(ocsItem, (TableFormController) win, eventCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    boolean isControlAllowed(Control window, int eventCode) {
        if (window instanceof ComboRichEditor) {
            ComboRichEditor richEdit = (ComboRichEditor) window;

            // The editor is selected and a GUI event posted when its owner task is not the current
            // task, or when it is a text or combo control; any other control, including one that
            // is not a ComboRichEditor or is null, yields false with nothing posted.
            if (ClientApp.getInstance().getCurrentTask() != richEdit.getOwnerTask()
                    || (richEdit.isText() || (richEdit.getCtrlType() == ControlType.CTRL_TYPE_COMBO))) {
                DateTimeFormats.selectControl(richEdit);
                postEventWithFlag(window, eventCode, false);
                return true;
            }
        }
        return false;
    }

    final void notifyFocusChanged(final Control windowCtrl) {
        // The display line is taken now, when focus changes, while the text is read later on the
        // GUI thread.
        final Event2 event = new Event2((ComboRichEditor) windowCtrl, ((ComboRichEditor) windowCtrl).getDisplayLine(false),
                true);
        event.setInternalEvent(572);
        // the edit is applied after this notice: its text is read on the GUI thread once it is in the box
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                event.setValue(com.torrazo.unipaas.GuiBridge.getControlText(windowCtrl));
                // The event is queued only after its value is set, so the events manager never
                // receives it without the text.
                ClientApp.getInstance().getEventsManager().addEvent(event);
            }
        });
    }

    final void notifyUpdate(Control windowCtrl) {
        // Queued with the editor's current display line; notifyRefresh takes the same path and
        // differs only in the event code.
        ClientApp.getInstance().getEventsManager().addInternalEvent((ComboRichEditor) windowCtrl, 62,
                ((ComboRichEditor) windowCtrl).getDisplayLine(false));
    }

    final void notifyRefresh(Control windowCtrl) {
        ClientApp.getInstance().getEventsManager().addInternalEvent((ComboRichEditor) windowCtrl, 63,
                ((ComboRichEditor) windowCtrl).getDisplayLine(false));
    }

    @Override
    protected void initialize() {
        // The slots are static, so each adapter serves every caller of EventHub until initialize
        // runs again and installs new ones bound to that bridge.
        EventHub.stringHandler = new EventBridgeForwarder(this);
        EventHub.valueHandler = new ServiceAdapter(this);
        EventHub.dataHandler = new NavigationAdapter(this);
        EventHub.menuStateMarker = new ModelAdapter(this);
        EventHub.menuLayoutMarker = new DataAdapter(this);
        EventHub.listHandler = new ControlListAdapter(this);
        EventHub.readyMarker = new EventBridgeAdapter(this);
        EventHub.menuTextChangeListener = new HostActionRelay(this);
        EventHub.menuTextHandler = new HostSecondaryRelay(this);
        EventHub.stringTranslator = new TextResolver(this);
        EventHub.formStringTranslator = new ExpressionEvaluatorAdapter(this);
        EventHub.viewMarker = new MessageDispatchAdapter(this);
        EventHub.controlValueListener = new MessageSinkAdapter(this);
        EventHub.menuNodeMarker = new GuiEventAdapter(this);
        EventHub.taskHandler = new TaskEventAdapter(this);
        EventHub.intHandler = new ControlEventAdapter(this);
        EventHub.controlUpdateListener = new ControlUpdateAdapter(this);
        EventHub.stringTransformer = new StringTranslatorAdapter(this);
        EventHub.infoLogger = new LogAdapter(this);
        EventHub.taskLocator = new TaskLookupAdapter(this);
        EventHub.taskUpdateListener = new FormRefreshAdapter(this);
        EventHub.taskStateListener = new ControlRefreshAdapter(this);
        EventHub.guiNodeHandler = new FormEventAdapter(this);
        EventHub.taskHandler = new TaskCompletionAdapter(this);
        EventHub.intHandler = new ControlEventHandlerAdapter(this);
        EventHub.uiMarker = new ScreenAdapter(this);
        EventHub.controlUpdateListener = new ControlUpdateHandlerAdapter(this);
        EventHub.menuItemMarker = new ProcessAdapter(this);
        EventHub.menuNodeMarker = new ViewAdapter(this);
        EventHub.menuRefreshMarker = new ContextAdapter(this);
        EventHub.taskUpdateListener = new GuiRefreshAdapter(this);
        EventHub.taskStateListener = new ControlRefreshHandlerAdapter(this);
        EventHub.actionHandler = new WindowUpdateAdapter(this);
        EventHub.menuItemFilter = new ValidationAdapter(this);
        EventHub.stringValidator = new UrlCheckAdapter(this);
        EventHub.controlActionListener = new ControlLinkAdapter(this);
        EventHub.displayMarker = new ExecutionAdapter(this);
        EventHub.taskStringTranslator = new TaskStringAdapter(this);
        EventHub.controlHideListener = new ControlOpenAdapter(this);
        EventHub.controlShowListener = new ControlCloseAdapter(this);
        EventHub.controlClosedListener = new ControlFocusAdapter(this);
        // Sort requests are queued as COLUMN_SORT events on the tapped column.
        EventHub.messageBoxHandler = new com.torrazo.unipaas.MenuValueHandler() { // a column header was tapped
            public void handleMenuValue(Control column, int direction, String header) {
                Event2 event = new Event2((ComboRichEditor) column);
                event.setInternalEvent(EventsManager.COLUMN_SORT);
                // A direction of 1 gives "D" and any other value gives "A".
                event.setValue(direction == 1 ? "D" : "A"); // a column sorted up is sorted down
                ClientApp.getInstance().getEventsManager().addEvent(event);
            }
        };
    }

    public final void handleControl(Control control, int eventCode) {
        ComboRichEditor richEdit = (ComboRichEditor) control;
        // A null control posts nothing.
        if (richEdit != null) {
            Event2 event = new Event2(richEdit, eventCode, true);
            event.setInternalEvent(2006);
            ClientApp.getInstance().getEventsManager().addEvent(event);
        }
    }

    public final void postEventWithData(Control cntrl, int eventCode, String data) {
        ComboRichEditor richEdit = (ComboRichEditor) cntrl;
        Event2 event;
        // With no control the event carries no editor and no display line.
        if (cntrl == null) {
            event = new Event2(true);
        } else {
            event = new Event2(richEdit, richEdit.getDisplayLine(false), true);
        }

        event.setInternalEvent(eventCode);

        ExpressionNode[] nodes = new ExpressionNode[1];
        // The text travels as the event's single argument: a BLOB node holding data encoded as
        // UTF-16, wrapped in an ExpressionList.
        String blob = BlobType.encode(data, BlobType.UTF16_CODE);
        nodes[0] = new ExpressionNode(DataType.BLOB, false, blob);
        ExpressionList blobWrap = new ExpressionList(nodes);
        event.setArguments(blobWrap);

        ClientApp.getInstance().getEventsManager().addEvent(event);
    }

    public final void postEventWithFlag(Control control, int eventCode, boolean flag) {
        ComboRichEditor richEdit = (ComboRichEditor) control;
        // isControlAllowed and EventBridgeForwarder both reach the events manager through this
        // method, with the flag passed on unchanged.
        ClientApp.getInstance().getEventsManager().addGuiEvent(richEdit, eventCode, 2001, flag);
    }

    public final void updateControl(Control control, int eventCode, boolean dummyRow, MenuTarget menuTarget) {
        ComboRichEditor richEdit = (ComboRichEditor) control;

        // Only table controls produce an event; other controls and null are ignored.
        if (richEdit != null && richEdit.getCtrlType() == ControlType.CTRL_TYPE_TABLE) {
            Event2 event = new Event2(richEdit, eventCode, true);
            event.setInternalEvent(2007);
            event.setTableDummyRow(dummyRow);
            event.setMenuTarget(menuTarget);
            ClientApp.getInstance().getEventsManager().addEvent(event);
        }

    }

    public final void postEventText(Control control, String str) {
        postEventWithData(control, 529, str);
    }

    public final void postEventList(Control control, ArrayList list) {
        ComboRichEditor richEdit = (ComboRichEditor) control;
        // Copies the list, casting each element to ComboRichEditor, so an element of another type
        // throws ClassCastException before anything is queued.
        ArrayList list2 = new ArrayList();

        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            ComboRichEditor richEdit2 = (ComboRichEditor) (Control) iterator.next();
            list2.add(richEdit2);
        }
        ClientApp.getInstance().getEventsManager().addListEvent(richEdit, 539, list2);
    }

    public final void handleAttributes(ControlAttributes win) throws Exception {
        // finish the periodic task associated with this task
        MgDataFiller eventInfo = ((Task) ((TableFormController) win).getTask()).getDataFiller();
        TimerEventTask.stopTimer(eventInfo);

        // Only a loaded data filler moves TaskManager on to the next task at the filler's depth.
        if (eventInfo.getLoaded())
            TaskManager.getInstance().findNextTask(eventInfo.getDepth());
    }

    public final void handleTask(PeriodicTask periodicTask) {
        MgDataFiller eventInfo = ((TimerEventTask) periodicTask).getDataFiller();
        Task postingTask = eventInfo.getCurrentTask();
        // ClientController creates these timers with the seconds multiplied by 1000, and the
        // division turns that back, so 5000 gives 5.
        int interval = ((TimerEventTask) periodicTask).getInterval() / 1000; // in seconds
        boolean isRecurring = ((TimerEventTask) periodicTask).isRecurring();

        // Ticks for a loaded data filler post nothing.
        if (!eventInfo.getLoaded()) {
            Event2 event = new Event2(postingTask, true);
            event.setTimer(interval, eventInfo.getDepth(), isRecurring);
            event.setControl(event.getControl());
            // A one-shot timer carries the posting task's current control.
            if (!isRecurring) {
                event.setControl((ComboRichEditor) postingTask.getCurrentControl());
            }

            event.setInternalEvent(EventsManager.TIMER);
            ClientApp.getInstance().getEventsManager().addEvent(event);
        }

    }

    public final void handleControlValue(String buttonTxt, Control control, int eventCode, boolean dummyRow) {
        ComboRichEditor richEdit = (ComboRichEditor) control;
        // A button that is not its owner task's current control has the dummy-row flag forced on,
        // whatever the caller passed.
        boolean tableButtonWithData = richEdit.getCtrlType() == ControlType.CTRL_TYPE_BUTTON &&
                ((Task) richEdit.getOwnerTask()).getCurrentControl() != richEdit; // button in the table

        if (tableButtonWithData) {
            dummyRow = true;
        }

        Event2 event = new Event2(richEdit, eventCode, true);
        event.setInternalEvent(2005);
        event.setValue(buttonTxt);
        event.setButtonDummyRow(dummyRow); // whether the button is on regular record or on dummy
        ClientApp.getInstance().getEventsManager().addEvent(event);
    }

    public final void postStatusEvent(Control control, String str) {
        // Takes the same path as postEventText, sending the text as a UTF-16 blob argument, but
        // under code 377.
        postEventWithData(control, 377, str);
    }

}
