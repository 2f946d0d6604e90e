package com.torrazo.richclient;

import com.torrazo.richclient.events.Event2;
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
import com.torrazo.unipaas.EventHandlers;
import com.torrazo.unipaas.gui.ControlType;
import com.torrazo.unipaas.gui.MenuTarget;
import com.torrazo.unipaas.management.data.BlobType;
import com.torrazo.unipaas.management.exp.ExpressionNode;
import com.torrazo.unipaas.management.gui.BaseForm;
import com.torrazo.unipaas.management.gui.ControlBase;
import com.torrazo.unipaas.management.gui.EventMenuItem;
import com.torrazo.unipaas.management.gui.OsCommandItem;
import com.torrazo.unipaas.management.gui.ProgramItem;
import com.torrazo.unipaas.management.tasks.PeriodicTask;
import com.torrazo.util.DataType;

import java.util.ArrayList;
import java.util.Iterator;

public class EventBridge extends CallbackInstaller {

    private Task findTask(long id, int correctness) {
        return (Task) TaskManager.getInstance().getTaskById(id, correctness);
    }

    private void handleWindowEvent(ControlAttributes win, Control window, int taskId) {
        ControlBase c = (ControlBase) window;
        try {
            if (c == null)
                DateTimeFormats.getInstance().addTaskCommand(((BaseForm) win).getTask(), 245);
            else if (c.needsRefresh())
                c.refresh();
            else
                DateTimeFormats.getInstance().addControlCommand(c, 242, taskId);
            DateTimeFormats.getInstance().addControlCommand(c, 564, taskId);

        } catch (Exception e) {
        }
    }

    private void runAction(Long taskId, OsCommandItem osCmdItem, ControlAttributes win) {
        try {
            TaskEventPoster.postTaskEvent(taskId, osCmdItem, (TableFormController) win);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void runActionWithFlag(Long taskId, ProgramItem ocsItem, ControlAttributes win, boolean flag) {
        TaskEventPoster.postTaskEventFlagged(taskId, ocsItem, (TableFormController) win, flag);
    }

    private void runActionWithCode(Long taskId, EventMenuItem ocsItem, ControlAttributes win, int eventCode) {
        try {
            TaskEventPoster.postCommandEvent(ocsItem, (TableFormController) win, eventCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean handleComboEvent(Control window, int eventCode) {
        if (window instanceof ComboRichEditor) {
            ComboRichEditor richEdit = (ComboRichEditor) window;

            if (ClientApp.getInstance().getCurrentTask() != richEdit.getOwnerTask()
                    || (richEdit.isText() || (richEdit.getCtrlType() == ControlType.CTRL_TYPE_COMBO))) {
                DateTimeFormats.selectControl(richEdit);
                postEventWithFlag(window, eventCode, false);
                return true;
            }
        }
        return false;
    }

    final void notifyFocusChanged(Control windowCtrl) {
        Event2 event = new Event2((ComboRichEditor) windowCtrl, ((ComboRichEditor) windowCtrl).getDisplayLine(false),
                true);
        event.setInternalEvent(572);
        ClientApp.getInstance().getEventsManager().addEvent(event);

    }

    final void notifyUpdate(Control windowCtrl) {
        ClientApp.getInstance().getEventsManager().addInternalEvent((ControlBase) windowCtrl, 62,
                ((ComboRichEditor) windowCtrl).getDisplayLine(false));
    }

    final void notifyRefresh(Control windowCtrl) {
        ClientApp.getInstance().getEventsManager().addInternalEvent((ControlBase) windowCtrl, 63,
                ((ComboRichEditor) windowCtrl).getDisplayLine(false));
    }

    @Override
    protected void installHandlers() {
        EventHandlers.stringHandler = new EventBridgeForwarder(this);
        EventHandlers.valueHandler = new ServiceAdapter(this);
        EventHandlers.dataHandler = new NavigationAdapter(this);
        EventHandlers.modelHandler = new ModelAdapter(this);
        EventHandlers.dataAdapter = new DataAdapter(this);
        EventHandlers.controlListAdapter = new ControlListAdapter(this);
        EventHandlers.eventBridgeAdapter = new EventBridgeAdapter(this);
        EventHandlers.hostActionRelay = new HostActionRelay(this);
        EventHandlers.hostSecondaryRelay = new HostSecondaryRelay(this);
        EventHandlers.stringTranslator = new TextResolver(this);
        EventHandlers.expressionEvaluator = new ExpressionEvaluatorAdapter(this);
        EventHandlers.messageDispatcher = new MessageDispatchAdapter(this);
        EventHandlers.messageSink = new MessageSinkAdapter(this);
        EventHandlers.guiEventHandler = new GuiEventAdapter(this);
        EventHandlers.taskEventHandler = new TaskEventAdapter(this);
        EventHandlers.controlEventHandler = new ControlEventAdapter(this);
        EventHandlers.controlUpdateHandler = new ControlUpdateAdapter(this);
        EventHandlers.stringTranslatorAdapter = new StringTranslatorAdapter(this);
        EventHandlers.infoLogger = new LogAdapter(this);
        EventHandlers.taskLocator = new TaskLookupAdapter(this);
        EventHandlers.formRefreshHandler = new FormRefreshAdapter(this);
        EventHandlers.controlRefreshHandler = new ControlRefreshAdapter(this);
        EventHandlers.formEventHandler = new FormEventAdapter(this);
        EventHandlers.taskEventHandler = new TaskCompletionAdapter(this);
        EventHandlers.controlEventHandler = new ControlEventHandlerAdapter(this);
        EventHandlers.screenHandler = new ScreenAdapter(this);
        EventHandlers.controlUpdateHandler = new ControlUpdateHandlerAdapter(this);
        EventHandlers.processHandler = new ProcessAdapter(this);
        EventHandlers.guiEventHandler = new ViewAdapter(this);
        EventHandlers.contextHandler = new ContextAdapter(this);
        EventHandlers.formRefreshHandler = new GuiRefreshAdapter(this);
        EventHandlers.controlRefreshHandler = new ControlRefreshHandlerAdapter(this);
        EventHandlers.actionHandler = new WindowUpdateAdapter(this);
        EventHandlers.validationHandler = new ValidationAdapter(this);
        EventHandlers.stringValidator = new UrlCheckAdapter(this);
        EventHandlers.controlLinkHandler = new ControlLinkAdapter(this);
        EventHandlers.executionHandler = new ExecutionAdapter(this);
        EventHandlers.taskStringTranslator = new TaskStringAdapter(this);
        EventHandlers.controlOpenHandler = new ControlOpenAdapter(this);
        EventHandlers.controlCloseHandler = new ControlCloseAdapter(this);
        EventHandlers.controlFocusHandler = new ControlFocusAdapter(this);
    }

    public final void postEvent(Control control, int eventCode) {
        ComboRichEditor richEdit = (ComboRichEditor) control;
        if (richEdit != null) {
            Event2 event = new Event2(richEdit, eventCode, true);
            event.setInternalEvent(2006);
            ClientApp.getInstance().getEventsManager().addEvent(event);
        }
    }

    public final void postEventWithData(Control cntrl, int eventCode, String data) {
        ComboRichEditor richEdit = (ComboRichEditor) cntrl;
        Event2 event;
        if (cntrl == null) {
            event = new Event2(true);
        } else {
            event = new Event2(richEdit, richEdit.getDisplayLine(false), true);
        }

        event.setInternalEvent(eventCode);

        ExpressionNode[] nodes = new ExpressionNode[1];
        String blob = BlobType.encode(data, BlobType.UTF16_CODE);
        nodes[0] = new ExpressionNode(DataType.BLOB, false, blob);
        ExpressionList blobWrap = new ExpressionList(nodes);
        event.setArguments(blobWrap);

        ClientApp.getInstance().getEventsManager().addEvent(event);
    }

    public final void postEventWithFlag(Control control, int eventCode, boolean flag) {
        ComboRichEditor richEdit = (ComboRichEditor) control;
        ClientApp.getInstance().getEventsManager().addGuiEvent(richEdit, eventCode, 2001, flag);
    }

    public final void postTableEvent(Control control, int eventCode, boolean dummyRow, MenuTarget menuTarget) {
        ComboRichEditor richEdit = (ComboRichEditor) control;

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
        ArrayList list2 = new ArrayList();

        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            ComboRichEditor richEdit2 = (ComboRichEditor) (Control) iterator.next();
            list2.add(richEdit2);
        }
        ClientApp.getInstance().getEventsManager().addListEvent(richEdit, 539, list2);
    }

    public final void finishTask(ControlAttributes win) throws Exception {
        // finish the periodic task associated with this task
        MgDataFiller eventInfo = ((Task) ((TableFormController) win).getTask()).getDataFiller();
        TimerEventTask.stopTimer(eventInfo);

        if (eventInfo.getLoaded())
            TaskManager.getInstance().findNextTask(eventInfo.getDepth());
    }

    public final void handleTimerExpired(PeriodicTask periodicTask) {
        MgDataFiller eventInfo = ((TimerEventTask) periodicTask).getDataFiller();
        Task postingTask = eventInfo.getTask();
        int interval = ((TimerEventTask) periodicTask).getInterval() / 1000; // in seconds
        boolean isReccuring = ((TimerEventTask) periodicTask).isRecurring();

        if (!eventInfo.getLoaded()) {
            Event2 event = new Event2(postingTask, true);
            event.setTimer(interval, eventInfo.getDepth(), isReccuring);
            event.setControl(event.getControl());
            if (!isReccuring) {
                event.setControl((ComboRichEditor) postingTask.getCurrentControl());
            }

            event.setInternalEvent(2004);
            ClientApp.getInstance().getEventsManager().addEvent(event);
        }

    }

    public final void postButtonEvent(String buttonTxt, Control control, int eventCode, boolean dummyRow) {
        ComboRichEditor richEdit = (ComboRichEditor) control;
        boolean tableButtonWithData = richEdit.getCtrlType() == ControlType.CTRL_TYPE_BUTTON &&
                richEdit.getOwnerTask().getCurrentControl() != richEdit; // button in the table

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
        postEventWithData(control, 377, str);
    }

}
