package com.torrazo.unipaas.gui.low;

import android.view.View;

import Controls.com.torrazo.Marker;
import Controls.com.torrazo.ViewPlacement;

import com.torrazo.editors.EditablePresenter;
import com.torrazo.editors.EditorCallback;

/**
 * Gives access to the editor of a view control while the control's form is a text form.
 */
public class ComboBoxEditor extends ViewPlacement implements Marker, EditorCallback
{

    private EditControlWrapper editorState;


    /**
     * The container's getContainer must be an EditControlWrapper, or both casts fail.
     */
    public ComboBoxEditor(ViewControl container)
    {
        super(container, ((EditControlWrapper)container.getContainer()).getControlAdapter());
        this.editorState = (EditControlWrapper)container.getContainer();
    }

    /**
     * The editor is exposed only while the owner's form is a text form. Otherwise getEditor
     * returns null.
     */
    private boolean isActive()
    {
        return ((ViewControl)owner).getForm().isText();
    }

    public EditablePresenter getEditor()
    {
        return isActive() ? editorState.editor : null;
    }


    @Override
    public void notifyChanged(boolean editing)
    {
        // Only a change made while editing repaints the owner.
        if (editing)
        {
            ((ViewControl)owner).invalidateView(false);
        }
    }


    /*
     * Returns the editor's view when it is bound to this control's form.
     */
    public View getFocusedView()
    {

        // The editor's view is returned only when the registry maps it back to this control's
        // form. Any other view gives null.
        View result = null;

        if (isActive())
        {
            EditablePresenter eb = getEditor();
            View view = eb.getView();

            if (view != null)
            {
                ViewKey k = ControlRegistry.getInstance().findControlInfo(view);

                if (k != null && ((ViewControl)owner).getForm() == k.getForm())
                {
                    result = view;
                }
            }
        }
        return result;
    }

    /**
     * Places the editor at the bounds given (the bounds of the line it edits).
     */
    public void updateBounds(com.prirara.java.elemnts.Bounds bounds)
    {
        // The bounds are copied unchanged.
        setX(bounds.getX());
        setY(bounds.getY());
        setWidth(bounds.getWidth());
        setHeight(bounds.getHeight());
    }
}
