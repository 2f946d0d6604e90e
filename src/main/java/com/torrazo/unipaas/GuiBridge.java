/*
 * Forwards GUI requests from static calls to three back ends and holds no state of its own.
 * Queries and direct control operations build a new WebBrowserCommand on every call and return
 * whatever it returns, so no instance of it is shared between calls. The dispatch methods hand a
 * FormOperation and its arguments to the object returned by AndroidCommandHandler.getInstance(),
 * choosing the queueCommand overload by argument list. The event methods cast the control to
 * ComboRichEditor, or the form's task to TaskInfo, and add an event to the events manager of
 * ClientApp.getInstance(). getLocation also reads the location-in-progress flag of
 * CoreApplication.getInstance() before making any request.
 */
package com.torrazo.unipaas;

import android.location.Location;

import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.gui.Control;
import com.torrazo.richclient.gui.ControlAttributes;
import com.torrazo.unipaas.env.Font;
import com.torrazo.unipaas.gui.low.ControlEventHandler;
import com.torrazo.unipaas.gui.CursorType;
import com.torrazo.unipaas.gui.FloatPoint;
import com.torrazo.unipaas.gui.FormOperation;
import com.torrazo.unipaas.gui.MenuItemStore;
import com.torrazo.unipaas.gui.MenuManager;
import com.torrazo.unipaas.gui.MenuStyle;
import com.torrazo.unipaas.gui.TransitionType;
import com.torrazo.unipaas.gui.ValueBinding;
import com.torrazo.unipaas.gui.low.AndroidCommandHandler;
import com.torrazo.unipaas.gui.low.ControlHandle;
import com.torrazo.unipaas.gui.low.WebBrowserCommand;
import com.torrazo.unipaas.util.CompositeKey;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.events.Event2;
import com.torrazo.richclient.gui.ComboRichEditor;
import com.torrazo.richclient.runtime.ExpressionList;
import com.torrazo.unipaas.gui.ModifierKey;
import com.torrazo.unipaas.management.exp.ExpressionNode;
import com.torrazo.unipaas.management.gui.BaseForm;
import com.torrazo.unipaas.management.tasks.TaskInfo;
import com.torrazo.util.Counters;
import com.torrazo.util.DataType;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Static wrappers that forward GUI requests to a new {@link WebBrowserCommand} or to the shared
 * {@link AndroidCommandHandler}.
 */
public class GuiBridge {
    /**
     * Returns the int from WebBrowserCommand.showDialog unchanged; the meaning of buttons and of
     * the result is decided there, not here.
     */
    public static int showDialogResult(ControlAttributes attrs, String title, String message, int buttons) {
        return new WebBrowserCommand().showDialog(attrs, title, message, buttons);
    }

    /**
     * Skipped while a location request is already in progress. Otherwise tries the first request when its timeout is
     * positive, and falls back to the second one when that gave no location and its timeout is positive.
     */
    public static Location getLocation(int timeoutGps, int timeoutNetwork) {
        // One fresh command object serves both possible requests below.
        WebBrowserCommand cmd = new WebBrowserCommand();
        Location result = null;
        // Read once before any request: if it is set, both requests are skipped and the method
        // returns null without using cmd.
        boolean inFlight = CoreApplication.getInstance().getLocationInProgress;
        if (!inFlight) {
            // A zero or negative timeoutGps leaves result null, so control goes straight to the
            // second request; the first request passes false as its flag.
            result = timeoutGps > 0 ? cmd.requestLocation(false, timeoutGps) : result;
            // The second request, with flag true, runs only when the first gave null and
            // timeoutNetwork is positive; for example timeoutGps 0 and timeoutNetwork 5000 skip
            // the first and ask with (true, 5000), while both timeouts at 0 return null.
            result = result != null ? result : (timeoutNetwork > 0 ? cmd.requestLocation(true, timeoutNetwork) : result);
        }
        // Null means a request was already in flight, neither timeout was positive, or every
        // request that was tried returned null.
        return result;
    }
    /**
     * Takes a picture (source 0) or picks one from the gallery (source 1), crops it when asked, and compresses it.
     *
     * @return its file name, "" when the user cancelled
     */
    public static String captureImage(int source, int quality, int width, int height, boolean crop) {
        // Source, quality, size and crop are passed through unchecked here, and the string from
        // WebBrowserCommand is returned as is.
        return new WebBrowserCommand().captureImage(source, quality, width, height, crop);
    }

    /**
     * Opens a URI (http:, tel:, mailto:, sms:, pdf:) by the app that takes it.
     *
     * @return true when it was started
     */
    public static boolean runOsCommand(String command) {
        // No scheme is checked here; the string goes unchanged to WebBrowserCommand.runOsCommand
        // and its boolean is returned.
        return new WebBrowserCommand().runOsCommand(command);
    }

    public static FloatPoint createGuiElement(Font Font, Object object) {
        // Returns the FloatPoint that WebBrowserCommand builds from the font and object, with no
        // check on either here.
        return new WebBrowserCommand().createGuiElement(Font, object);
    }
    public static String getDefaultText() {
        return new WebBrowserCommand().getDefaultText();
    }
    /**
     * Each of these accessors builds its own WebBrowserCommand, so two calls in a row share no
     * instance of it.
     */
    public static String getControlText(Control control) {
        return new WebBrowserCommand().getControlText(control);
    }
    public static String pasteText(Control control, String text) {
        return new WebBrowserCommand().pasteText(control, text);
    }
    public static String formatValue(Object value, int format) {
        return new WebBrowserCommand().formatValue(value, format);
    }
    public static String resolveString(String str) {
        return new WebBrowserCommand().resolveString(str);
    }
    public static void setControlBounds(Control control, int left, int top, int right, int bottom) {
        // The four edge values go through in left, top, right, bottom order exactly as received.
        new WebBrowserCommand().setControlBounds(control, left, top, right, bottom);
    }
    public static void setControlListener(Control control, int eventType, ControlEventHandler listener) {
        // The listener is handed over for the given eventType; this class keeps no reference to
        // it.
        new WebBrowserCommand().setControlListener(control, eventType, listener);
    }
    public static void setControlStringProperty(Control control, String property, boolean isBoolean, String value) {
        new WebBrowserCommand().setControlStringProperty(control, property, isBoolean, value);
    }
    public static boolean checkControlValue(Control ctrl, int propId, String propName) {
        // Returns the WebBrowserCommand answer for the property given both by id and by name.
        return new WebBrowserCommand().checkControlValue(ctrl, propId, propName);
    }
    public static void setControlProperty(Control control, int position, String property, boolean b) {
        new WebBrowserCommand().setControlProperty(control, position, property, b);
    }
    public static void setControlFlag(Control control, int flag, boolean value) {
        new WebBrowserCommand().setControlFlag(control, flag, value);
    }
    public static void configureWindow(ControlAttributes attrs, boolean shown, boolean forText, boolean unlocked,
            TransitionType transition, TransitionType sizeX) {
        new WebBrowserCommand().configureWindow(attrs, shown, forText, unlocked, transition, sizeX);
    }
    /**
     * From here the dispatch methods use the object returned by
     * AndroidCommandHandler.getInstance() and return nothing to the caller; each one only picks
     * the queueCommand overload that matches its argument list.
     */
    public static void dispatchModel(FormOperation operation) {
        AndroidCommandHandler.getInstance().queueCommand(operation);
    }
    /**
     * The queueCommand overload is fixed at compile time by these parameter types, so changing a
     * parameter type here can route the call to a different overload.
     */
    public static void dispatchObject(FormOperation operation, Object payload) {
        AndroidCommandHandler.getInstance().queueCommand(operation, payload);
    }
    /**
     * The thirteen arguments after operation go through in the same order; the raw ArrayList lists
     * and the Type context are not checked here.
     */
    public static void dispatchFullRecord(FormOperation operation, Object left, Object picker, int timerMode, int displayMode, ArrayList visibleFields,
            ArrayList headerLabels, int alignment, boolean boolFlag1, boolean boolFlag2, int offset, Type context,
            int requestCode, Object callback) {
        AndroidCommandHandler.getInstance().queueCommand(operation, left, picker, timerMode, displayMode, visibleFields, headerLabels,
                alignment, boolFlag1, boolFlag2, offset, context, requestCode, callback);
    }
    /**
     * Several dispatch methods share the shape (operation, Object, int, ...), so the order and
     * declared types of the trailing arguments are what tell their overloads apart.
     */
    public static void dispatchGridCell(FormOperation operation, Object blockEnd, Object token, int row, int controlType, int modeValue) {
        AndroidCommandHandler.getInstance().queueCommand(operation, blockEnd, token, row, controlType, modeValue);
    }
    public static void dispatchToggle(FormOperation operation, Object pickerType, boolean listenerEnabled) {
        AndroidCommandHandler.getInstance().queueCommand(operation, pickerType, listenerEnabled);
    }
    public static void dispatchToggleText(FormOperation operation, Object pickerType, boolean listenerEnabled, String text, int flags) {
        AndroidCommandHandler.getInstance().queueCommand(operation, pickerType, listenerEnabled, text, flags);
    }
    public static void dispatchWindow(FormOperation operation, Object controlObj, ControlAttributes screenSize, MenuStyle menuStyle,
            MenuItemStore menuStoreObj, boolean boolFlag1, boolean boolFlag2) {
        AndroidCommandHandler.getInstance().queueCommand(operation, controlObj, screenSize, menuStyle, menuStoreObj, boolFlag1, boolFlag2);
    }
    public static void dispatchValue(FormOperation operation, Object tokenDescription, int fieldId, Object value) {
        AndroidCommandHandler.getInstance().queueCommand(operation, tokenDescription, fieldId, value);
    }
    public static void dispatchValuePair(FormOperation operation, Object rangeMarker, int dimension, Object valueA, Object valueB) {
        AndroidCommandHandler.getInstance().queueCommand(operation, rangeMarker, dimension, valueA, valueB);
    }
    public static void dispatchValuePairIndexed(FormOperation operation, Object storeObj, int colLeft, Object line, Object control, int offset) {
        AndroidCommandHandler.getInstance().queueCommand(operation, storeObj, colLeft, line, control, offset);
    }
    public static void dispatchStringPair(FormOperation operation, Object storeObj, int pageIndex, String token, String from) {
        AndroidCommandHandler.getInstance().queueCommand(operation, storeObj, pageIndex, token, from);
    }
    public static void dispatchStringInt(FormOperation operation, Object handle, int to, String content, int limit) {
        AndroidCommandHandler.getInstance().queueCommand(operation, handle, to, content, limit);
    }
    public static void dispatchStrings(FormOperation operation, Object left, int right, String[] dock) {
        AndroidCommandHandler.getInstance().queueCommand(operation, left, right, dock);
    }
    public static void dispatchFlag(FormOperation operation, Object left, int row, boolean tokens) {
        AndroidCommandHandler.getInstance().queueCommand(operation, left, row, tokens);
    }
    public static void dispatchFlagPair(FormOperation operation, Object row, int col, boolean rowFlag, boolean colFlag) {
        AndroidCommandHandler.getInstance().queueCommand(operation, row, col, rowFlag, colFlag);
    }
    public static void dispatchBytes(FormOperation operation, Object key, int data, byte[] tokens, int count) {
        AndroidCommandHandler.getInstance().queueCommand(operation, key, data, tokens, count);
    }
    /**
     * Only this method calls createCommand instead of queueCommand on the handler, passing
     * operation and three values.
     */
    public static void dispatchIndexed(FormOperation operation, Object left, int right, int bottom) {
        AndroidCommandHandler.getInstance().createCommand(operation, left, right, bottom);
    }
    public static void dispatchBounds(FormOperation operation, Object control, int left, int top, int right, int bottom) {
        AndroidCommandHandler.getInstance().queueCommand(operation, control, left, top, right, bottom);
    }
    public static void dispatchFullBounds(FormOperation operation, Object control, int left, int top, int right, int bottom, int offset,
            boolean boolFlag1, boolean boolFlag2) {
        AndroidCommandHandler.getInstance().queueCommand(operation, control, left, top, right, bottom, offset, boolFlag1, boolFlag2);
    }
    public static void dispatchModelWithTarget(FormOperation operation, ControlHandle controlHandle, MenuManager menuManager, Object object) {
        AndroidCommandHandler.getInstance().queueCommand(operation, controlHandle, menuManager, object);
    }
    /**
     * refresh runs on a new WebBrowserCommand, like the other forwarding methods.
     */
    public static void refreshDisplay() {
        new WebBrowserCommand().refresh();
    }
    /**
     * Passes the control object and the binding straight to WebBrowserCommand.bindValue.
     */
    public static void bindValue(Object ctrl, ValueBinding baseMap) {
        new WebBrowserCommand().bindValue(ctrl, baseMap);
    }
    public static void unbindValue(Object ctrl, ValueBinding baseMap) {}

    public static boolean isSupportedName(String fullName) {
        return new WebBrowserCommand().isSupportedName(fullName);
    }
    public static void clearControlText(Control ctrl, int leftWidth, String properties) {}
    public static int getControlIndex(Control ctrl) {
        // Returns the int from WebBrowserCommand with no range check here.
        return new WebBrowserCommand().getControlIndex(ctrl);
    }
    public static int getControlState(Control ctrl) {
        return new WebBrowserCommand().getControlState(ctrl);
    }
    /**
     * Calls registerUpdateTask on the handler instance; this method resets nothing else itself.
     */
    public static void resetDispatcher() {
        AndroidCommandHandler.getInstance().registerUpdateTask();
    }
    public static String getLocalizedText() {
        return new WebBrowserCommand().getLocalizedText();
    }
    public static String getFormattedText() {
        return new WebBrowserCommand().getFormattedText();
    }
    public static CompositeKey getDisplaySettings() {
        return new WebBrowserCommand().getDisplaySettings();
    }
    public static boolean checkAccess(CursorType cursorType) {
        // Returns the WebBrowserCommand answer for the given cursor type unchanged.
        return new WebBrowserCommand().checkAccess(cursorType);
    }
    public static boolean checkControlName(Control ctrl, String propName) {
        return new WebBrowserCommand().checkControlName(ctrl, propName);
    }

    /**
     * Passes the internal event 'code' of the control in the row 'line' to the runtime.
     */
    public static void setControlInt(Control ctrl, int code, int line) {
        // The cast throws ClassCastException for any non-null Control that is not a
        // ComboRichEditor, before any event is added.
        ClientApp.getInstance().getEventsManager().addInternalEvent((ComboRichEditor) ctrl, code, line);
    }

    /**
     * Passes the internal event 'code' of the task of the form to the runtime.
     */
    public static void sendFormMessage(BaseForm form, int code) {
        // form.getTask() must return a TaskInfo, or the cast fails before anything is queued; a
        // null form throws before the cast.
        ClientApp.getInstance().getEventsManager().addInternalEvent((TaskInfo) form.getTask(), code);
    }

    /**
     * Passes the internal event 'code' of the control in the row 'line' to the runtime, with the new values
     * of the control as its arguments.
     */
    public static void sendControlEvent(Control ctrl, int code, int line, Object[] values) {
        // The event is built for the given row with true as its third argument; the cast to
        // ComboRichEditor has the same requirement as in setControlInt.
        Event2 event = new Event2((ComboRichEditor) ctrl, line, true);
        // The code is set first so that the event is complete before it is queued.
        event.setInternalEvent(code);
        // A null values array sends the event with no arguments, while an empty one still attaches
        // an empty ExpressionList.
        if (values != null) {
            ExpressionNode[] nodes = new ExpressionNode[values.length];
            // Each value becomes a UNICODE node of its toString() text; a null entry sets the null
            // flag and carries no text, so {42, null} gives the nodes (false, "42") and (true,
            // null).
            for (int i = 0; i < values.length; i++)
                nodes[i] = new ExpressionNode(DataType.UNICODE, values[i] == null, values[i] == null ? null
                        : values[i].toString());
            event.setArguments(new ExpressionList(nodes));
        }
        // Queued last, only after its code and any arguments are set.
        ClientApp.getInstance().getEventsManager().addEvent(event);
    }

    /**
     * Passes a keyboard action of the control (or of the form) to the runtime.
     */
    public static void sendActionEvent(BaseForm form, Control ctrl, ModifierKey modifier, int keyCode, int start,
            int end, String text, Counters imeData, boolean isActChar, String suggestedValue, int code) {
        // The other ten parameters pass through unchanged in the same order; a non-null ctrl must
        // be a ComboRichEditor, while a null ctrl passes the cast.
        ClientApp.getInstance().getEventsManager().addKeyboardEvent(form, (ComboRichEditor) ctrl, modifier, keyCode,
                start, end, text, imeData, isActChar, suggestedValue, code);
    }
}
