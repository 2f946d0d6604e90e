/*
 * Wraps a view with a LayoutHost for placement and an EditablePresenter for editing. createView
 * stores the presenter in the view's GuiControlData and calls attachEditor. attachEditor registers
 * the editor view under the parent's form and order, installs it in the parent, connects the
 * parent's delegate as the editor callback and validates it. detachEditor releases the view of
 * each child that the LayoutHost reports.
 */
package com.torrazo.unipaas.gui.low;

import android.graphics.Point;
import android.view.View;

import Controls.com.torrazo.DelegatingControl;
import Controls.com.torrazo.LayoutHost;

import com.torrazo.editors.EditablePresenter;
import com.torrazo.editors.EditorCallback;
import com.torrazo.editors.ViewPresenter;

import java.util.ArrayList;

public class EditControlWrapper extends BaseViewController {
  LayoutHost controlAdapter;
  public EditablePresenter editor;

  public EditControlWrapper(View view) {
    super(view);
    controlAdapter = new LayoutHost(view);
    editor = new EditablePresenter(this.view);
  }

  public LayoutHost getControlAdapter() {
    return controlAdapter;
  }

  public View createView(ViewControl parent) {
    GuiControlData data = (GuiControlData)GuiUtils.getControlView(this.view).getTag();
    data.editor = editor;
    // create is true only while the presenter has no view yet, so a view that is already attached
    // is reused instead of built again.
    attachEditor(parent, editor, editor.getView() == null);
    return editor.getView();
  }

  public void attachEditor(ViewControl parent, EditablePresenter editor, boolean create) {
    View view;
    if (create)
      view = createView(parent.getForm());
    else
      view = editor.getView();
    ControlRegistry.getInstance().set(parent.getForm(), parent.getOrder(), view);
    editor.setView(view);
    parent.updateView(view, true);
    // The parent's delegate must implement EditorCallback, or this cast fails.
    editor.listener = (EditorCallback)parent.getDelegate();
    editor.validate();
    parent.applyClickable(view);
  }

  public ArrayList getChildren() {
    return controlAdapter.getChildren();
  }

  @Override
  public void detachEditor() {
    if (getChildren() != null)
      for (DelegatingControl child : ((ArrayList<DelegatingControl>)getChildren())) {
        ((ViewControl)child).releaseView();
      }
  }

  @Override
  public ViewPresenter getEditor() {
    return editor;
  }

  public Point getOrigin() {
    return new Point();
  }

  /**
   * @return the view that shows the control, or null
   */
  public View getView(ViewControl control) {
    return control.findRowView();
  }
}
