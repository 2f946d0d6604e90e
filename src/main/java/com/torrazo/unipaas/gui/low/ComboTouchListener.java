/*
 * Turns a completed tap on a combo into a MOUSE_DOWN event. ACTION_DOWN only sets the combo's
 * ignoreChange flag. ACTION_UP gives focus to the current form and forwards the event to the combo
 * handler. Touches are swallowed when the bound ComboRichEditor refuses them, and any exception,
 * such as a view with no ViewKey, is printed and the touch left unconsumed.
 */
package com.torrazo.unipaas.gui.low;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.torrazo.controls.MgComboBox;
import com.torrazo.controls.MyForm;
import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.gui.ComboRichEditor;

class ComboTouchListener implements View.OnTouchListener
{
    final ComboBoxEventHandler owner;

    ComboTouchListener(ComboBoxEventHandler owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        try
        {
            ControlRegistry registry = ControlRegistry.getInstance();
            ViewKey viewKey = registry.findControlInfo(view);
            // The bound form is assumed to be a ComboRichEditor; any other type ends in the catch
            // below and returns false.
            ComboRichEditor richEditor = (ComboRichEditor)viewKey.getForm();

            if (!richEditor.acceptsTouch(false, false, true))
            {
                return true; // ignore touch
            }

            if (motionEvent.getAction() == MotionEvent.ACTION_UP)
            {
                // request focus state from form
                MyForm form = (MyForm)CoreApplication.getInstance().g_Forms.get(CoreApplication.getInstance().g_FormNumber);
                form.requestFocus();

                owner.handleEvent(EventType.MOUSE_DOWN, (MgComboBox)view, motionEvent);
                return true;
            }
            else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
            {
                MgComboBox combo = (MgComboBox)view;
                combo.ignoreChange = true;

                // the down event is consumed on Lollipop (API 21)
                if (Build.VERSION.SDK_INT == 21)
                {
                    return true;
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return false;
    }
}
