/*
 * Singleton registry linking logical controls and views in both directions. The forward map keys a
 * ControlAttributes or Control to a list of values indexed by line. set grows that list with nulls
 * to reach the index, stores the value, then calls attach, which writes a ViewKey into the value's
 * ControlProperties tag as the back link. Lookups from a view read only that tag, so a view with
 * no tag or another tag type maps to nothing. clearAt nulls a slot, trims trailing nulls and drops
 * the key once its list is empty.
 */
package com.torrazo.unipaas.gui.low;

import static com.torrazo.util.SystemUtils.collectionToString;
import static com.torrazo.util.SystemUtils.requireTrue;

import android.view.View;

import com.torrazo.controls.MyForm;
import com.torrazo.richclient.gui.Control;
import com.torrazo.richclient.gui.ControlAttributes;

import java.util.ArrayList;
import java.util.Hashtable;

/*
 * The control registry maintains the connections between the GUI views and the Control objects.
 * The forward mapping (from Control to view) is held in this class.
 * The back mapping is held in the view's tag (ControlProperties).
 */
public class ControlRegistry implements Cloneable
{
    private static ControlRegistry instance = null;
    private Hashtable controlMap = new Hashtable();

    private ControlRegistry()
    {
        super();
    }

    public static ControlRegistry getInstance()
    {
        if (instance == null)
        {
            instance = new ControlRegistry();
        }
        return instance;
    }

    // Given a window, find the info concerning the control
    public ViewKey getControlInfo(View view)
    {

        // The instanceof test maps both a missing tag and a tag of another type to null.
        ControlProperties p = view.getTag() instanceof ControlProperties ? (ControlProperties)view.getTag() : null;
        ViewKey r = null;

        // A view may have no control bound to it.
        if (p != null)
        {
            r = p.getLinkedControl();
        }
        return r;
    }

    public Object getFirst(Object key)
    {
        return get(key, 0);
    }

    public Object get(Object key, int index)
    {
        Object r;
        ArrayList v = (ArrayList)controlMap.get(key);

        // A missing key or an index past the end gives null, as does a cleared slot.
        if (v == null || v.size() <= index)
        {
            r = null;
        }
        else
        {
            r = v.get(index);
        }

        return r;
    }

    public void attach(Object key, int index, Object value)
    {
        // A ControlAttributes key expects a MyForm value whose tag gets a ViewKey without a line.
        // A Control key with a View value gets a ViewKey carrying the line index. Any other
        // pairing keeps the forward entry from set but links nothing back.
        if (key instanceof ControlAttributes)
        {
            MyForm formWindow = (MyForm)value;
            ControlProperties p = (ControlProperties)formWindow.getTag();

            ViewKey info = new ViewKey((ControlAttributes)key);
            p.setLinkedControl(info);
        }
        else if (key instanceof Control && value instanceof View)
        {
            ControlProperties p = ((ControlProperties)((View)value).getTag());
            ViewKey info = new ViewKey((Control)key, index);
            p.setLinkedControl(info);
        }
    }

    /**
     * Same as set at index 0, so the back link is written too.
     */
    public void attach(Object key, Object value)
    {
        set(key, 0, value);
    }

    public ArrayList getList(Object key, int index)
    {
        ArrayList result;

        // Index -1 returns the stored list itself, or null when the key is absent. Any other index
        // wraps that one slot, possibly null, in a new list.
        if (index == -1)
        {
            result = (ArrayList)controlMap.get(key);
        }
        else
        {
            result = new ArrayList();
            result.add(get(key, index));
        }

        return result;
    }

    // This is the unbinder of the Control and the View
    public void unbind(View view)
    {
        ControlProperties p = (ControlProperties)view.getTag();
        p.setLinkedControl(null);
    }

    public void remove(Object key)
    {
        // Only the forward entry is dropped; views linked to it keep their ViewKey in the tag
        // until unbind is called.
        requireTrue(controlMap.get(key) != null);
        controlMap.remove(key);
    }

    public void set(Object key, int index, Object value)
    {
        requireTrue(key instanceof ControlAttributes || key instanceof Control);

        ArrayList v = (ArrayList)controlMap.get(key);

        if (v == null)
        {
            v = new ArrayList();
            controlMap.put(key, v);
        }
        int c = v.size();

        // Pads with nulls so the index exists. Example: a list of size 1 and index 3 appends nulls
        // at 1, 2 and 3, then slot 3 is set.
        if (index >= c)
        {
            while (c <= index)
            {
                v.add(null);
                c++;
            }
        }
        v.set(index, value);

        attach(key, index, value);
    }

    public ViewKey findControlInfo(Object redirectControl)
    {
        ControlProperties p = null;
        ViewKey r = null;
        boolean findControl = redirectControl instanceof View; 

       
        // Same lookup as getControlInfo but accepts any object; a non-View argument gives null.
        if (findControl)
            p = ((View)redirectControl).getTag() instanceof ControlProperties ? 
            		(ControlProperties)((View)redirectControl).getTag() : null;

        // A view may have no control bound to it.
        if (p != null)
        {
            r = p.getLinkedControl();
        }
        return r;
    }

    /**
     * Returns a reference to the control bound to a view: its logical control and its line.
     */
    public ControlReference getControlReference(View view)
    {
        ViewKey info = findControlInfo(view);
        ControlReference r = null;

        if (info != null)
        {
            if (info.getControl() != null)
                r = new ControlReference(info.getControl(), 0);
            else
                r = new ControlReference(info.getForm(), info.getId());
        }
        return r;
    }

    public void clearAt(Object key, int index)
    {
        ArrayList v = (ArrayList)controlMap.get(key);
        int c = v.size();

        requireTrue(v != null && c > index);

        v.set(index, null);

        // Trimming runs only when the last slot was cleared. Example: clearing index 2 of [a,
        // null, b] leaves [a], while clearing index 1 of [a, b, c] leaves [a, null, c].
        if (index == c - 1)
        {
            for (int i = c - 1; i >= 0 && v.get(i) == null; i--)
            {
                v.remove(i);
            }
        }
        // Removing the emptied list makes get and getList treat the key as absent.
        if (v.size() == 0)
        {
            controlMap.remove(key);
        }
    }
    
    @Override
    public String toString()
    {
        return collectionToString(this.controlMap.values());
    }
}
