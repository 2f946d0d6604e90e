/*
 * Process-wide static registry of callback hooks through which GUI, menu, task and logging events
 * reach the runtime. Each hook is a public static field that other code assigns, and
 * CallbackInstaller fills fourteen of them. A method either requires its hook through
 * SystemUtils.requireTrue, often along with the GUI thread (or the timer thread for fireTimer), or
 * treats the hook as optional and does nothing or returns false, 0 or null. Most methods only
 * forward; sendEventWithArgs finds a named event across tasks and queues it.
 */
package com.torrazo.unipaas;

import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.events.ClientEvent;
import com.torrazo.richclient.events.Event2;
import com.torrazo.richclient.events.EventList;
import com.torrazo.richclient.gui.Control;
import com.torrazo.richclient.gui.ControlAttributes;
import com.torrazo.richclient.runtime.ExpressionList;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.gui.MenuItemStore;
import com.torrazo.unipaas.gui.MenuManager;
import com.torrazo.unipaas.gui.MenuTarget;
import com.torrazo.unipaas.gui.ModifierKey;
import com.torrazo.unipaas.management.exp.ExpressionNode;
import com.torrazo.unipaas.management.gui.EventMenuItem;
import com.torrazo.unipaas.management.gui.OsCommandItem;
import com.torrazo.unipaas.management.gui.ProgramItem;
import com.torrazo.unipaas.management.tasks.BaseTask;
import com.torrazo.unipaas.management.tasks.PeriodicTask;
import com.torrazo.unipaas.management.tasks.TaskInfo;
import com.torrazo.util.DataType;
import com.torrazo.util.DeviceInfo;
import com.torrazo.util.SystemUtils;

import java.util.ArrayList;

public final class EventHub {
    public static MenuValueHandler messageBoxHandler;

    public static MenuVisibilityMarker menuVisibilityMarker;

    public static MenuActionMarker menuActionMarker;

    public static Reloadable refreshHandler;

    public static ViewMarker viewMarker;

    /**
     * This is one of only three hooks that start with an instance: errorLogger, warningLogger and
     * traceLogger hold ConsoleLogSink, ErrorLogSink and InfoLogSink. Every other field starts
     * null.
     */
    public static MessageSink errorLogger = new ConsoleLogSink();

    public static MessageSink warningLogger = new ErrorLogSink();

    public static MessageSink traceLogger = new InfoLogSink();

    public static ScreenListener guiStateHandler;

    public static TaskUpdateListener taskUpdateListener;

    public static TaskStateListener taskStateListener;

    public static TaskEventListener actionHandler;

    public static GuiEventListener controlInvalidator;

    public static GuiValueFactory controlAdapter;

    public static GuiValueConverter controlAdapterB;

    public static GuiValueProvider controlAdapterC;

    public static MenuItemFilter menuItemFilter;

    public static StringTransformer2 stringTranslator;

    public static ControlHideListener controlHideListener;

    public static ControlShowListener controlShowListener;

    public static ControlClosedListener controlClosedListener;

    public static ConditionCheck booleanProvider;

    public static MenuRefreshMarker menuRefreshMarker;
    public static TimestampSource longProvider;
    public static StringValidator stringValidator;
    public static ControlActionListener controlActionListener;
    public static ControlFocusListener controlFocusListener;
    public static DisplayMarker displayMarker;
    public static TaskNameResolver taskStringTranslator;
    public static AccessChecker stringHandler;
    public static TaskLocator taskLocator;
    public static StringTransformer2 formStringTranslator;
    public static StringTransformer stringTransformer;
    public static MenuTaskHandler menuTaskHandler;

    public static TaskProvider taskProvider;

    /**
     * Starts null and logInfo requires it. debugLogger below also starts null, but logDebug skips
     * it when unset.
     */
    public static MessageSink infoLogger;

    public static MessageSink debugLogger;

    public static RecordListener dataSetter;

    public static MenuEventMarker valueHandler;

    public static MenuStyleMarker dataHandler;

    public static MenuStateMarker menuStateMarker;

    public static MenuLayoutMarker menuLayoutMarker;

    public static ListHandler listHandler;

    public static android.support.v4.view.ViewPager.OnPageChangeListener tabPageChangeListener;

    public static MenuTextChangeListener menuTextChangeListener;

    public static MenuTextHandler menuTextHandler;

    public static MenuItemIndexHandler menuItemIndexHandler;

    public static MenuItemSelectHandler menuItemSelectHandler;

    public static MenuItemStateHandler menuItemStateHandler;

    public static ControlValueListener controlValueListener;

    public static ActionHandler formValidator;

    public static MenuBarHandler formCloser;

    public static ControlHandler controlHandler;

    public static GuiCheckHandler validatorHandler;

    public static GuiNodeHandler guiNodeHandler;

    public static TaskHandler taskHandler;

    public static FormHandler formCloseHandler;

    public static IntHandler intHandler;

    public static UiMarker uiMarker;

    public static ControlUpdateListener controlUpdateListener;

    public static MenuItemMarker menuItemMarker;

    public static MenuNodeMarker menuNodeMarker;

    public static ReadyMarker readyMarker;

    /**
     * Scans the task's event list in order and returns the first event whose name equals eventName
     * exactly. It returns null when there is no list or no match.
     */
    private static ClientEvent getEvent(BaseTask task, String eventName) {
        EventList list = ((Task) task).getEventList();

        if (list != null) {
            for (int i = 0; i < list.getSize(); i++) {
                if (list.getItem(i).getName().equals(eventName)) {
                    return list.getItem(i);
                }
            }
        }
        return null;
    }

    /**
     * The key must be a ControlAttributes or a Control. adaptControl, getMenuBar and getToolbar
     * each use a different adapter field.
     */
    public static MenuItemStore adaptControl(final Object key) {
        SystemUtils.requireTrue(controlAdapter != null
                && (key instanceof ControlAttributes || key instanceof Control));
        return controlAdapter.toGuiValue(key);
    }

    public static BaseTask getTask(long taskTag, int instance) {
        SystemUtils.requireTrue(taskLocator != null);
        return taskLocator.findTask(taskTag, instance);
    }

    public static String translateString(final String key) {
        SystemUtils.requireTrue(stringTranslator != null);
        // The translator must be set even when the key is null or empty. Such keys are returned
        // unchanged without calling it, so null gives null and "" gives "".
        return (key != null) && (key.length() > 0) ? stringTranslator.transform(key) : key;
    }

    public static String translateForTask(final String key, BaseTask currentTask) {
        // Optional hook: with none set, the key is returned unchanged.
        return taskStringTranslator != null ? taskStringTranslator.resolveName(key, currentTask)
                : key;
    }

    public static void refresh() {
        if (refreshHandler != null) {
            refreshHandler.reload();
        }
    }

    /**
     * Each of the three menu item kinds goes to its own required listener, along with the task
     * tag.
     */
    public static void handleOsCommand(long taskTag, OsCommandItem menuItem,
            ControlAttributes menuContext) {
        SystemUtils.requireTrue(actionHandler != null);
        actionHandler.onTaskEvent(taskTag, menuItem, menuContext);
    }

    public static void handleProgramItem(long taskTag, ProgramItem menuItem,
            ControlAttributes context, boolean isNew) {
        SystemUtils.requireTrue(taskUpdateListener != null);
        taskUpdateListener.onTaskUpdate(taskTag, menuItem, context, isNew);
    }

    public static void handleEventMenuItem(long taskTag, EventMenuItem menuItem,
            ControlAttributes context, int mode) {
        SystemUtils.requireTrue(taskStateListener != null);
        taskStateListener.onTaskState(taskTag, menuItem, context, mode);
    }

    /**
     * Forwards to formCloser.handleMenuBar; it must run on the GUI thread with that hook set.
     */
    public static void handleEnter(Control control) {
        SystemUtils.requireTrue(SystemUtils.isGuiThread());
        SystemUtils.requireTrue(formCloser != null);
        formCloser.handleMenuBar(control);
    }

    public static void setVisibleRowCount(Control menuCtl, int menuIndex) {
        SystemUtils.requireTrue(SystemUtils.isGuiThread());
        SystemUtils.requireTrue(menuItemIndexHandler != null);
        menuItemIndexHandler.handleItemIndex(menuCtl, menuIndex);
    }

    public static void onColumnClick(Control menuCtl, int menuIndex, String csvData) {
        SystemUtils.requireTrue(SystemUtils.isGuiThread());
        SystemUtils.requireTrue(messageBoxHandler != null);
        messageBoxHandler.handleMenuValue(menuCtl, menuIndex, csvData);
    }

    /**
     * Unlike its neighbours, this checks no thread, only that stringHandler is set.
     */
    public static void onControlEdited(Control control, int extraInfo, boolean isStandAlone) {
        SystemUtils.requireTrue(stringHandler != null);
        stringHandler.onControlChanged(control, extraInfo, isStandAlone);
    }

    /**
     * Optional: with no controlUpdateListener the scroll notice is dropped.
     */
    public static void notifyScroll(Control ctl, int notifToken, boolean state,
            MenuTarget menuItemListener) {
        if (controlUpdateListener != null) {
            controlUpdateListener.onControlUpdate(ctl, notifToken, state, menuItemListener);
        }

    }

    public static void updateCaption(Control ctl, String menuText) {
        // The GUI-thread check runs even when no listener is set and the call then does nothing.
        SystemUtils.requireTrue(SystemUtils.isGuiThread());
        if (menuTextChangeListener != null) {
            menuTextChangeListener.onMenuTextChanged(ctl, menuText);
        }
    }

    public static void reorderControls(Control ctl, ArrayList param) {
        if (listHandler != null) {
            listHandler.handleList(ctl, param);
        }
    }

    public static void onPress(ControlAttributes ctx, Control ctl, int param1) {
        if (controlActionListener != null) {
            controlActionListener.onControlAction(ctx, ctl, param1);
        }
    }


    /**
     * Forwards the record event unchanged to dataSetter, which the installer fills with a
     * RecordListenerAdapter.
     */
    public static void onMouseDown(final ControlAttributes ctx, final Control ctl, final Object[] newValue, boolean updateOnly, int eventType) {
        SystemUtils.requireTrue(dataSetter != null);
        dataSetter.onRecordEvent(ctx, ctl, newValue, updateOnly, eventType);
    }

    /**
     * Goes to guiStateHandler, which the installer fills with a ScreenListenerAdapter.
     */
    public static void runMenuItem(MenuManager menuStore, ControlAttributes formAtr, 
            boolean isMini) {
        SystemUtils.requireTrue(guiStateHandler != null);
        guiStateHandler.onScreenChange(menuStore, formAtr, isMini);
    }

    public static void registerMenu(MenuItemStore store, ControlAttributes ctx) {
        SystemUtils.requireTrue(controlInvalidator != null);
        controlInvalidator.onGuiEvent(store, ctx);
    }

    /**
     * A menu entry of a control's menu was selected: raised as the menu's GUI event in the control's form.
     */
    public static void handleMenuSelection(MenuItemStore store, Control ctl) {
        // If the control is not a management-side control, the event is registered with a null
        // context.
        registerMenu(store, ctl instanceof com.torrazo.unipaas.management.gui.Control
                ? ((com.torrazo.unipaas.management.gui.Control) ctl).getForm() : null);
    }

    /**
     * Loads a task's window icon into the image cache, where its windows take it from.
     */
    public static void loadIcon(String iconFileName) {
        com.prirara.java.elemnts.Point2 size = com.torrazo.unipaas.gui.low.ImageUtils.getMaxSize();
        com.torrazo.unipaas.gui.low.ImageUtils.getCachedDrawable(iconFileName, true, size.getX(), size.getY(), null, false);
    }

    public static void handleMenuTask(TaskInfo task, 
            com.torrazo.unipaas.management.gui.Control instigator) {
        if (menuTaskHandler != null) {
            menuTaskHandler.handleMenuTask(task, instigator);
        }
    }

    public static void fireTimer(PeriodicTask task) {
        // This is the only method here that requires the timer thread rather than the GUI thread.
        SystemUtils.requireTrue(SystemUtils.isTimerThread());
        SystemUtils.requireTrue(taskHandler != null);
        taskHandler.handleTask(task);
    }

    public static void logException(Exception ex) {
        // Logged as a warning. Its text is the exception class, a line separator, the stack trace,
        // another separator and then the message, so the message comes last.
        EventHub.logWarning(String.format("%1$s : %2$s%3$s%4$s%5$s", ex.getClass(),
                DeviceInfo.LINE_SEPARATOR,
                CoreApplication.StackTraceToString(ex.getStackTrace()),
                DeviceInfo.LINE_SEPARATOR, ex.getMessage()));
    }

    /**
     * Requires the GUI thread and the hook, then passes all four arguments through unchanged.
     */
    public static void fireValueEvent(String dataView, Control guiCtl,
            int propType, boolean isRefresh) {
        SystemUtils.requireTrue(SystemUtils.isGuiThread());
        SystemUtils.requireTrue(controlValueListener != null);
        controlValueListener.onControlValue(dataView, guiCtl, propType, isRefresh);
    }

    public static void sendEventWithArgs(String eventName, String[] args) {
        Task currentTask = ClientApp.getInstance().getCurrentTask(); 
        // The tag is read before the loop below walks currentTask up to its parents, so the second
        // search uses the starting task's tag.
        long scopeTag = currentTask.getTaskKey(); 
        int scopeDepth = 0;

        // look for the event up the task's parent chain
        ClientEvent event = null;
        while (event == null && (currentTask != null)) {
            event = getEvent(currentTask, eventName);
            currentTask = currentTask.getParentTask();
        }

        // then in the tasks registered under the same tag
        BaseTask engineEvent = (BaseTask) DateTimeFormats.getTaskLocator().findTask(scopeTag, 0); 
        // Tries instances 0, 1, 2 and so on under the same tag until one has the event or the
        // locator returns null.
        while ((event == null) && (engineEvent != null)) {
            event = getEvent(engineEvent, eventName);
            engineEvent = (BaseTask) DateTimeFormats.getTaskLocator().findTask(scopeTag, ++scopeDepth);
        }

        // If no event was found in either search, nothing is queued and no error is reported.
        if (event != null) {
            try {
                // Each string becomes one UNICODE expression node in argument order; for example,
                // {"a","b"} gives two nodes, a then b.
                ExpressionNode[] exprArray = new ExpressionNode[args.length];
                for (int i = 0; i < args.length; i++) {
                    exprArray[i] = new ExpressionNode(DataType.UNICODE, false, args[i]);
                }
                ExpressionList exprList = new ExpressionList(exprArray);
                Event2 e = new Event2();
                e.setParameters(exprList);
                e.setTarget(event);
                e.setType('U');
                ClientApp.getInstance().getEventsManager().addEvent(e);
            } catch (Exception e) {
                // Failures while building or queueing are printed and dropped, so the caller never
                // sees them.
                e.printStackTrace();
            }
        }
    }

    /**
     * With the installer's ValidatorAdapter in place, this returns true only for an unlocked,
     * active, dirty form.
     */
    public static boolean onClosing(ControlAttributes ctx) {
        SystemUtils.requireTrue(SystemUtils.isGuiThread());
        SystemUtils.requireTrue(validatorHandler != null);
        return validatorHandler.checkGui(ctx);
    }

    public static boolean onKeyPress(final ControlAttributes ctx, final Control ctl, 
            ModifierKey unused, 
            int signal, int eventType, int param1, String param2,
            boolean row, String treeRow) {
        SystemUtils.requireTrue(SystemUtils.isGuiThread());
        SystemUtils.requireTrue(formValidator != null);
        // This overload passes null counters and updateOnly false.
        return formValidator .
                handleAction(ctx, ctl, unused, signal, eventType, param1, param2, null, row, treeRow, false);
    }

    public static boolean onKeyPress(final ControlAttributes ctx, final Control ctl,
            ModifierKey modifier, int signal, String treeRow, boolean updateOnly) {
        SystemUtils.requireTrue(SystemUtils.isGuiThread());
        SystemUtils.requireTrue(formValidator != null);
        // This overload sends 0 for eventType and param1, null for param2 and the counters, and
        // false for row.
        return formValidator.handleAction(ctx, ctl, modifier, signal, 0, 0, null, null, false, treeRow, updateOnly);
    }

    public static void handleControl(Control ctl) {
        SystemUtils.requireTrue(SystemUtils.isGuiThread());
        SystemUtils.requireTrue(controlHandler != null);
        controlHandler.handleControl(ctl);
    }

    public static void openPicker(Control menuCtl, int param1) {
        SystemUtils.requireTrue(SystemUtils.isGuiThread());
        SystemUtils.requireTrue(menuItemSelectHandler != null);
        menuItemSelectHandler.handleItemSelect(menuCtl, param1);
    }

    /**
     * Optional: if menuTextHandler is unset, the text is dropped.
     */
    public static void externalEvent(Control menuCtl, String param1) {
        if (menuTextHandler != null) {
            menuTextHandler.handleMenuText(menuCtl, param1);
        }
    }

    /**
     * Passes an external event (raised by the application's host, not by a control) to the runtime
     */
    public static void sendExternalEvent(Object control, String param) {
        // The object must be a Control or null, or the cast throws.
        externalEvent((Control) control, param);
    }

    /**
     * Requires the GUI thread and a guiNodeHandler, and hands it the root.
     */
    public static void onDisposed(ControlAttributes root) {
        SystemUtils.requireTrue(SystemUtils.isGuiThread());
        SystemUtils.requireTrue(guiNodeHandler != null);
        guiNodeHandler.handle(root);
    }

    public static boolean isEnabled() {
        // isEnabled, isValid and getLastEventTime return false, false and 0 when their hook is
        // unset.
        return booleanProvider != null ? booleanProvider.isSatisfied() : false;
    }

    public static boolean isValid(String aString) {
        return stringValidator != null ? stringValidator.isValid(aString) : false;
    }

    public static long getLastEventTime() {
        return longProvider != null ? longProvider.getTimestamp() : 0;
    }

    public static MenuItemStore getMenuBar(Object key) {
        // Accepts only ControlAttributes keys, unlike adaptControl, which also takes a Control.
        SystemUtils.requireTrue(controlAdapterB != null && key instanceof ControlAttributes);
        return controlAdapterB.toGuiValue(key);
    }

    public static MenuItemStore getToolbar(Object key) {
        SystemUtils.requireTrue(controlAdapterC != null && key instanceof ControlAttributes);
        return controlAdapterC.provideValue(key);
    }

    public static String getLabel(String aString) {
        // Uses formStringTranslator, not stringTranslator. Unlike translateString, it passes null
        // and empty strings to the hook too.
        SystemUtils.requireTrue(formStringTranslator != null);
        return formStringTranslator.transform(aString);
    }

    public static void onControlModify(Control ctl) {
        SystemUtils.requireTrue(controlHideListener != null);
        controlHideListener.onControlHidden(ctl);
    }

    public static void openEditDialog(Control menuCtl, int param1) {
        SystemUtils.requireTrue(SystemUtils.isGuiThread());
        SystemUtils.requireTrue(menuItemStateHandler != null);
        menuItemStateHandler.handleItemState(menuCtl, param1);
    }

    /**
     * Goes to formCloseHandler.closeForm, which with the installer's FormCloseAdapter sends form
     * message 249.
     */
    public static void onResized(ControlAttributes form) {
        SystemUtils.requireTrue(SystemUtils.isGuiThread());
        SystemUtils.requireTrue(formCloseHandler != null);
        formCloseHandler.closeForm(form);
    }

    public static TaskInfo getCurrentTask() {
        // Returns null when no taskProvider is set.
        return taskProvider != null ? taskProvider.getTaskInfo() : null;
    }

    // labels ending with a colon get a trailing space
    public static String getFormattedLabel(String label) {
        SystemUtils.requireTrue(stringTransformer != null);
        String result = stringTransformer.transform(label);
        // Example: "Name:" becomes "Name: ", while "Name" and null come back unchanged.
        return result != null && result.endsWith(":") ? result + " " : result;
    }

    public static void onControlActivated(Control control, int i) {
        if (intHandler != null) {
            intHandler.handle(control, i);
        }
    }

    /**
     * moveToPrevious goes to controlClosedListener and moveToNext goes to controlShowListener, and
     * both hooks are required.
     */
    public static void moveToPrevious(Control ctl) {
        SystemUtils.requireTrue(controlClosedListener != null);
        controlClosedListener.onControlClosed(ctl);
    }

    public static void moveToNext(Control ctl) {
        SystemUtils.requireTrue(controlShowListener != null);
        controlShowListener.onControlShown(ctl);
    }

    public static void logError(String traceMsg) {
        SystemUtils.requireTrue(errorLogger != null);
        errorLogger.log(traceMsg);
    }

    public static boolean handleAction(Control control, int menuIndex) {
        // Returns false when no menuItemFilter is set, and otherwise returns the filter's answer
        // for the menu index.
        return menuItemFilter != null ? menuItemFilter.accept(control, menuIndex) : false;
    }

    public static void notifyControlFocus(Control ctl) {
        if (controlFocusListener != null) {
            controlFocusListener.onControlFocus(ctl);
        }

    }

    public static void logWarning(String traceMsg) {
        SystemUtils.requireTrue(warningLogger != null);
        warningLogger.log(traceMsg);
    }

    public static void logInfo(String traceMsg) {
        SystemUtils.requireTrue(infoLogger != null);
        infoLogger.log(traceMsg);
    }

    /**
     * The only log method that tolerates a missing sink; the others require theirs.
     */
    public static void logDebug(String traceMsg) {
        if (debugLogger != null) {
            debugLogger.log(traceMsg);
        }
    }

    public static void logTrace(final String traceMsg) {
        SystemUtils.requireTrue(traceLogger != null);
        if (traceLogger != null) {
            traceLogger.log(traceMsg);
        }
    }
}
