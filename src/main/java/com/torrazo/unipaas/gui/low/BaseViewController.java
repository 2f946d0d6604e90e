/*
 * Base for controllers bound to one Android view. The constructor makes sure the view carries a
 * ControlProperties tag and registers itself as that tag's handler, so code holding the view can
 * reach its controller. Child views are built through GuiUtils and marked to keep their tags.
 * detachEditor releases the subclass's editor from the parent group's tag. Selection, index and
 * level are per-row state for list or tree items.
 */
package com.torrazo.unipaas.gui.low;

import android.view.View;
import android.view.ViewGroup;

import com.torrazo.editors.ViewPresenter;
import com.torrazo.richclient.gui.Control;
import com.torrazo.unipaas.gui.FormOperation;

/*
This class supports the generic behavior of view controllers.
It manages the parent's current editor.
 */
public abstract class BaseViewController
{
    public View view;
    public ViewGroup parentGroup;
    protected ControlRegistry registry = ControlRegistry.getInstance();
    public ViewKey controlInfo;
    protected long flags;

    public BaseViewController(View view)
    {
        this.view = view;
        // The tag is initialized first because the cast below needs a ControlProperties tag; a
        // view with a tag of another type fails that cast.
        if (view.getTag() == null)
        {
            GuiUtils.initTag(view);
        }
        ((ControlProperties)view.getTag()).setHandler(this);
    }


    public static void resetFocus(ViewGroup group)
    {
        if (group != null && group.getTag() instanceof GuiControlData)
            ((GuiControlData) group.getTag()).setFocusedView(null);
    }

    public View createView(Control control)
    {
        return createView(control, control.getCreateType());
    }

    public View createView(Control control, FormOperation createAs)
    {
        View view = (View)GuiUtils.createControl(createAs, this.view, control);

        if (view == null)
            view = null;
        else
            ((ControlProperties)view.getTag()).retainTag = true;


        return view;
    }

    public void detachPresenter(ViewPresenter editor)
    {
        if (editor != null)
        {
            editor.detach();
        }
    }

    public void detachEditor()
    {
        // refer to the parent instead of the view
        ViewGroup p = parentGroup;
        // With no parent group there is no tag holding an editor, so nothing is detached.
        if (p == null) {
            return;
        }

        ControlProperties prop = ((ControlProperties)p.getTag());

        if (getEditor() != null)
        {
            // Identity check: the editor is only detached while the parent still points at this
            // controller's editor, so an editor installed by someone else meanwhile is left alone.
            if (prop.getEditor() == getEditor())
            {
                detachPresenter(getEditor());
                prop.setEditor(null);
            }
        }
    }

    abstract public ViewPresenter getEditor();

    /** the row (item) of a list or tree is checked */
    public boolean checked;
    private boolean selected;
    private int index;
    private int level;

    /**
     * Sets the font of the view of the controller.
     */
    public void setFont(com.prirara.java.elemnts.TextStyle font)
    {
        GuiUtils.applyTextStyle(view, font);
    }

    /**
     * Sets the width of the view of the controller.
     */
    public void resizeWidth(int width, boolean relayout, boolean keepHeight)
    {
        android.view.ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null)
        {
            params.width = width;
            view.setLayoutParams(params);
            if (relayout)
                view.requestLayout();
        }
    }

    public void setSelected(boolean selected)
    {
        // The field is kept alongside the view's own selected state, and isSelected reads the
        // field, not the view.
        this.selected = selected;
        view.setSelected(selected);
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public int getIndex()
    {
        return index;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    public int getLevel()
    {
        return level;
    }
}
