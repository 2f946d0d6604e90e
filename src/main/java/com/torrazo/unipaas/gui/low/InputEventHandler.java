/*
 * Singleton that turns low-level view events into EventHub calls. dispatchEvent uses the ViewKey
 * it is given or else resolves one from the view's tag. It ignores events when none is found and
 * otherwise switches on the event type. Keys go to handleKeyDown, and focus attaches the control
 * to the current form. Taps send touch dispatch, tab values and edit notifications ahead of
 * onMouseDown. Value-changing events push the view's value text. Disposal unlinks the view from
 * ControlRegistry, and presses send a built touch-down before onPress. The combo and layout
 * handlers forward into this class after their own processing.
 */
package com.torrazo.unipaas.gui.low;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrazo.controls.MgComboBox;
import com.torrazo.controls.MgTabControl;
import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.gui.Control;
import com.torrazo.richclient.gui.ControlAttributes;
import com.torrazo.unipaas.EventHub;
import com.torrazo.unipaas.gui.ModifierKey;

/**
 * The InputEventHandler receives GUI-related events and passes them on to the Magic layer.
 * It is called directly (handleEvent) or from other handlers (dispatchEvent).
 */
public class InputEventHandler extends EventDispatcher
{
    private static InputEventHandler instance = null;

    private InputEventHandler()
    {
        super();
    }

    public static InputEventHandler getInstance()
    {
        if (instance == null)
        {
            instance = new InputEventHandler();
        }
        return instance;
    }

    /**
     * Yields "-1" for every view, key code and modifier.
     */
    private String buildKeyString(View control, int keyCode, ModifierKey modifier)
    {
        if (control instanceof MgComboBox)
        {
        }

       
        return "" + (-1); //$NON-NLS-1$

    }

    public static void consumeKey(KeyEvent event, View edit)
    {

    }

    private void handleKeyDown(View visualControl, Control form, ControlAttributes controlAttr, KeyEvent event)
    {
    	boolean skipEvent = false;
        // A tag flag can ask for one key event to be dropped; it is cleared here so only the next
        // key is skipped.
        if (visualControl.getTag() instanceof ControlProperties)
        {
            ControlProperties properties = (ControlProperties)visualControl.getTag();
            skipEvent = properties.skipKeyEvent;
        }

        if (skipEvent)
        {
            ((ControlProperties)visualControl.getTag()).skipKeyEvent = false;
            return;
        }
        
        // No modifier is read from the event, so every key is reported with MODIFIER_NONE.
        ModifierKey modifier = ModifierKey.MODIFIER_NONE;

        boolean isHotkey = isHotkey(form, event.getKeyCode(), visualControl, modifier);

        if (isHotkey)
        {
            String keySeq;

            if ((form != null) && (form.isDotnet()))   //preserve original key string for dotnet 
            {
                keySeq = "-1";
            }
            else
            {
                keySeq = buildKeyString(visualControl, event.getKeyCode(), modifier);	
            }

            EventHub.onKeyPress(null, form, modifier, event.getKeyCode(), keySeq, false);
            consumeKey(event, visualControl);

        }
        else
        {
            int startSel = 0;
            int endSel = 0;


            // For a null form or one where isDotnet is false, a TextView's selection range goes
            // out with the key; otherwise 0 and 0 are sent.
            if ((form == null) || (form.isDotnet()) == false)
            {

                if (visualControl instanceof TextView)
                {
                    TextView edit = (TextView)visualControl;

                    if (modifier != ModifierKey.MODIFIER_NONE)
                    {
                        if (modifier == ModifierKey.MODIFIER_SHIFT)
                        {
                            // nothing to do for modified keys
                        }
                    }

                    startSel = edit.getSelectionStart();
                    endSel = edit.getSelectionEnd();
                }
            }

            if (isKeyConsumed(event))
            {
                consumeKey(event, visualControl);
            }

            // send the key to Magic
            EventHub.onKeyPress(controlAttr, form, modifier, 
                    event.getKeyCode(), startSel, endSel, null, false, "-1");
        }
    }

    private void logEventType(EventType eventType)
    {
        eventType.ordinal();
    }

    private static boolean isKeyConsumed(KeyEvent e)
    {
        return false;
    }

    private boolean isHotkey(Control form, int keyCode, View component, ModifierKey mod)
    {
    	return false;
    }

    @Override
    public void handleEvent(EventType eventType, Object source, Object eventData)
    {
        // No ViewKey is passed, so dispatchEvent resolves it from the source's tag.
        dispatchEvent(eventType, source, eventData, null);
    }

    public void dispatchEvent(EventType eventType, Object source, Object eventData, ViewKey viewKey)
    {
        ControlRegistry registry = ControlRegistry.getInstance();

        Object redirectControl = source;
        View view = (View)redirectControl;

        // A caller that already knows the key can pass it and skip the tag lookup.
        if (viewKey == null)
        {
            viewKey = registry.findControlInfo(redirectControl);
        }

        if (viewKey != null)
        {
            Control randomForm = viewKey.getForm();
            ControlAttributes partControl = viewKey.getControl();

            logEventType(eventType);

            switch (eventType)
            {
                case KEY_DOWN:
                    handleKeyDown(view, randomForm, partControl, (KeyEvent)eventData);
                    break;

                case GOT_FOCUS:
                    if (randomForm != null)
                    {
                        // The control is attached to the current form from the application's form
                        // list, not to the view's own parent.
                        ViewGroup parent = (ViewGroup)CoreApplication.getInstance().g_Forms.get(
                               CoreApplication.getInstance().g_FormNumber.intValue());
                        GuiUtils.attachControl(parent, viewKey);
                    }
                    break;

                case MOUSE_DOWN:

                    Object[] args = null;
                    boolean Done = false;

                    // Touch dispatch, tab values and edit notifications are skipped for subforms
                    // and when there is no form; onMouseDown below is still sent.
                    if (randomForm != null && !randomForm.isSubform())
                    {
                        if (!randomForm.isSubform() && !randomForm.isTab())
                        {
                            GuiUtils.dispatchTouch(viewKey, (View)source, (MotionEvent)eventData);
                        }

                        if (!randomForm.isDotnet())
                        {
                            MgTabControl tabControl = null;

                            if (redirectControl instanceof MgTabControl)
                            {
                                tabControl = (MgTabControl)redirectControl;
                            }

                            if (tabControl != null)
                            {
                                // a field index stored on the tab is used once and then reset
                                int fldId;
                                // Integer.MIN_VALUE marks that no index is stored, and then the
                                // ViewPager's current page is used. Example: a stored 2 fires
                                // value "2" and resets the slot, while with nothing stored and the
                                // pager on page 1, "1" is fired.
                                if (((ControlProperties)tabControl.getTag()).getFieldIndex() != Integer.MIN_VALUE)
                                {
                                    fldId = ((ControlProperties)tabControl.getTag()).getFieldIndex();
                                    ((ControlProperties)tabControl.getTag()).setFieldIndex(Integer.MIN_VALUE);
                                }
                                else
                                {
                                    fldId = ((MgTabControl)tabControl).getViewPager().getCurrentItem();
                                }

                                EventHub.fireValueEvent(String.valueOf(fldId), randomForm, viewKey.getId(), false);
                                // Done records that a value or edit event was already sent, which
                                // suppresses the group-like fallback after onMouseDown.
                                Done = true;
                            }
                        }

                        // The edit notification is sent when the view matches the control attached
                        // to its parent group, or when the form is a tree, image, isDotnet or
                        // label kind. The parent group's state is then reset.
                        if (GuiUtils.matchesControl(GuiUtils.getParentGroup(view), viewKey) || randomForm.isTree() ||
                                  randomForm.isImage() || randomForm.isDotnet() || randomForm.isLabel())
                        {
                            // A failing notification is printed and does not stop the reset or
                            // onMouseDown.
                            try
                            {
                                EventHub.onControlEdited(randomForm, viewKey.getId(), true);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                            GuiUtils.resetState(GuiUtils.getParentGroup(view));

                            Done = true;
                        }

                        // dotnet forms get the original event arguments
                        if (randomForm.isDotnet())
                        {
                            args = new Object[] { source, eventData };
                        }
                    }

                    // Sent for every MOUSE_DOWN with a ViewKey, including subforms and a null
                    // form. args holds the source and the event only for isDotnet forms that are
                    // not subforms.
                    EventHub.onMouseDown(partControl, randomForm, args, true, viewKey.getId());

                    if (randomForm != null && !randomForm.isSubform() && !Done && randomForm.isGroupLike())
                    {
                        if (EventHub.isEnabled())
                        {
                            try
                            {
                                EventHub.onControlEdited(randomForm, 0, false);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;

                case CHECK_STATE_CHANGED:
                case CLICK:
                case SELECTED_INDEX_CHANGED:

                    // Check, click and selection events share one path: the view's value text is
                    // fired as a value event for the key's id, then the view's pending flag is
                    // cleared. Nothing is sent without a form.
                    if (randomForm != null)
                    {
                        if (eventType == EventType.SELECTED_INDEX_CHANGED)
                        {
                            GuiUtils.setValueText(view, GuiUtils.getValueText(view));
                        }

                        EventHub.fireValueEvent(GuiUtils.getValueText(view), randomForm, viewKey.getId(), true);
                        GuiUtils.setPendingFlag(view, false);
                    }
                    break;

                case DISPOSED:
                    // A key with a control drops that control's whole forward entry. Otherwise the
                    // view's line slot is cleared, unless createView marked its tag with
                    // retainTag.
                    if (partControl != null)
                    {
                        registry.remove(partControl);
                    }
                    else
                    {
                        if (view != null && !((ControlProperties)view.getTag()).retainTag)
                        {
                            // After the tag is cleared, later lookups on this view find no
                            // ViewKey; the touch listener is removed as well.
                            view.setTag(null);
                            registry.clearAt(randomForm, viewKey.getId());
                            
                            //clear listeners
                            view.setOnTouchListener(null);
                        }
                    }
                    break;

                case PRESS:
                    if (randomForm != null && !randomForm.isSubform())
                    {
                        // A touch-down at (0,0) is built from the current uptime and recycled
                        // after dispatch, since events from MotionEvent.obtain come from a shared
                        // pool.
                        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                                  MotionEvent.ACTION_DOWN, 0, 0, 0);

                        GuiUtils.dispatchTouch(viewKey, (View)source, event);
                        event.recycle();
                    }

                    if (randomForm != null && (GuiUtils.matchesControl(GuiUtils.getParentGroup(view), viewKey) || randomForm.isTree()))
                    {
                        // Exceptions are swallowed, and onPress is still sent. A failing
                        // notification also skips the reset.
                        try
                        {
                            EventHub.onControlEdited(randomForm, viewKey.getId(), true);
                            GuiUtils.resetState(GuiUtils.getParentGroup(view));
                        }
                        catch (Exception e)
                        {
                            // ignored
                        }
                    }

                    EventHub.onPress(partControl, randomForm, viewKey.getId());
                    break;
            }
        }
    }

}
