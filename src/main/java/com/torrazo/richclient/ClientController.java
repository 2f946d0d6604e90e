package com.torrazo.richclient;

import com.prirara.java.elemnts.StringUtils;
import com.torrazo.richclient.gui.ComboRichEditor;
import com.torrazo.richclient.gui.TableFormController;
import com.torrazo.richclient.tasks.MgDataFiller;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskManager;
import com.torrazo.richclient.tasks.TimerEventTask;
import com.torrazo.unipaas.DateTimeFormats;
import com.torrazo.unipaas.GuiBridge;
import com.torrazo.unipaas.gui.FormOperation;
import com.torrazo.unipaas.gui.TextMarkMode;
import com.torrazo.unipaas.management.gui.Control;
import com.torrazo.unipaas.management.gui.ControlList;
import com.torrazo.util.SystemUtils;
import com.torrazo.util.MessageKeys;

/**
 * Static registry holding one window per task tag and the current task id; the singleton instance
 * carries the message, timer and selection helpers.
 */
public class ClientController {
    private static ClientController instance = null;
    /**
     * Keyed by task tag, the same tag that setActiveTask, registerWindow and unregisterWindow use.
     */
    private static ControlList winList = new ControlList(); // window per task list
    private static int currTaskId;

    private ClientController() {
    }

    public static int getCurrentTaskId() {
        return currTaskId;
    }

    public static ComboRichEditor getWindow(int taskId) {
        return (ComboRichEditor) winList.getControl(taskId);
    }

    /**
     * activeCtrl may be null; otherwise it must belong to task, or the requirement check fails
     * before currTaskId or the window list change.
     */
    public static void setActiveTask(Task task, Control activeCtrl) {
        int taskId = task.getTaskTag();

        // verify that the window to be set belongs to the task which is passed as
        // parameter to this function
        SystemUtils.requireTrue((activeCtrl == null) || (task == activeCtrl.getOwnerTask()));
        currTaskId = taskId;

        // A null activeCtrl is still registered under the task tag.
        registerWindow(activeCtrl, taskId);

        ClientApp.getInstance().setLastActiveTask(task);
    }

    public static void registerWindow(Control window, int taskId) {
        winList.setControl(window, taskId);
    }

    public static void releaseInstance() {
        if (instance != null) {

            instance = null;
        }
    }

    public static void unregisterWindow(int taskId) {
        if (winList != null) {
            winList.clearControl(taskId);
        }
    }

    /**
     * Lazy creation; the second null test inside the lock keeps two threads from each creating an
     * instance.
     */
    public static ClientController getInstance() {
        if (instance == null) {
            synchronized (ClientController.class) {
                if (instance == null)
                    instance = new ClientController();
            }
        }
        return instance;
    }

    public static ComboRichEditor getActiveWindow() {
        // The active window is the one registered under the tag that TaskManager reports as ready.
        return (ComboRichEditor) winList.getControl(TaskManager.getInstance().getReady());
    }

    /**
     * Shows a message.<br>
     * Before we show the message, we translate the message and title
     *
     * @param messageID
     *            - the message to show
     * @param flags
     *            - possible values for the dialog buttons
     */

    public int showMessage(TableFormController form, String messageID, int flags) {
        // The title is a message key too; showMessageWithTitle translates it along with the
        // message.
        String title = MessageKeys.confirmStrWindowTitle;
        return showMessageWithTitle(form, title, messageID, flags);
    }

    /**
     * Shows a message with a custom title.<br>
     * Before we show the message, we translate the message and title
     *
     * @param messageID
     *            - the message to show
     * @param flags
     *            - possible values for the dialog buttons
     */
    public int showMessageWithTitle(TableFormController form, String title, String messageID, int flags) {
        String messageToShow = ClientApp.getInstance().translate(messageID);
        String titleToShow = ClientApp.getInstance().translate(title);

        // Returns the dialog's button code unchanged; callers such as confirm interpret it.
        return GuiBridge.showDialogResult(form, titleToShow, messageToShow, flags);
    }

    /**
     * Clears text selection
     *
     * @param editor
     */
    public void clearTextSelection(ComboRichEditor editor) {
        // Only selectable editors get the unmark request, sent for the editor's current display
        // line.
        if (editor.isTextSelectable())
            GuiBridge.dispatchGridCell(FormOperation.SELECT_TEXT, editor, editor.getDisplayLine(true),
                    TextMarkMode.UNMARK_ALL_TEXT.getValue(), 0, 0);
    }

    /**
     * Enable/Disable window
     *
     * @param isEnabled
     *            - true if enabling false if disabling
     */
    public void setWindowEnabled(TableFormController form, boolean isEnabled) {
        // the form may be null
        if (form != null) {
            // The task is looked up again in TaskManager by the form task's tag.
            DateTimeFormats.setEnabled(form,
                    TaskManager.getInstance().getTask(form.getTask().getTaskTag()), isEnabled);
        }
    }

    /**
     * start timer event
     *
     * @param pEventInfo
     *            - datafiller that is being executed when the event is posted
     * @param pInterval
     *            - interval in seconds
     * @param pIsRecurring
     *            - is the timer should be restarted or only fired once
     */
    public void startTimerEvent(MgDataFiller pEventInfo, int pInterval, boolean pIsRecurring) {
        // Non-positive intervals start nothing. Seconds become milliseconds, so 5 becomes 5000;
        // values above 2147483 wrap in int arithmetic.
        if (pInterval > 0) {
            TimerEventTask eventTask = new TimerEventTask(pEventInfo, pInterval * 1000, pIsRecurring);
            GuiBridge.dispatchObject(FormOperation.START_TIMER, eventTask);
            GuiBridge.resetDispatcher();
        }
    }

    public void logInfo(String str) {
    }

    public void checkString(String str, boolean recovery) {
        if (StringUtils.isNullOrEmpty(str)) {
        }
    }

    /**
     * show Message yes no
     *
     * @param messageID
     *            - the message to show
     */
    public boolean confirm(TableFormController form, String messageID) {
        // True only when the dialog returns 6; any other button code counts as no.
        int res = showMessage(form, messageID, 292);
        return (res == 6);
    }

    /**
     * start timer event
     *
     * @param pEventInfo
     *            - datafiller that is being executed when the event is posted
     * @param pInterval
     *            - interval in seconds
     * @param pIsRecurring
     *            - is the timer should be restarted or only fired once
     */
    public void startTimer(MgDataFiller pEventInfo, int pInterval, boolean pIsRecurring) {
        // Same seconds-to-milliseconds rule as startTimerEvent, but the timer goes straight to
        // TimerEventTask instead of through the GuiBridge dispatcher.
        if (pInterval > 0)
            TimerEventTask.startTimer(pEventInfo, pInterval * 1000, pIsRecurring);
    }

    public void flush() {
        GuiBridge.resetDispatcher();
    }

    protected void release() {
        GuiBridge.refreshDisplay();
    }

}
