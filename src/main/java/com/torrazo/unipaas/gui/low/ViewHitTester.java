/*
 * Adapts PlacementLayout to views whose tags hold GuiControlData. It reads placement coordinates
 * and layout hosts from those tags, measures the extent of the visible children, and treats
 * read-only controls as not placeable. ControlEventHandler calls layout on the instance stored as
 * a control's row when a placement-layout event arrives.
 */
package com.torrazo.unipaas.gui.low;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import Controls.com.torrazo.Container;
import Controls.com.torrazo.LayoutHost;
import Controls.com.torrazo.PlaceCoordinates;
import Controls.com.torrazo.PlacementLayout;

import com.prirara.java.elemnts.Holder;
import com.torrazo.controls.TableControl;
import com.torrazo.controls.Wallpaper;
import com.torrazo.editors.EditablePresenter;
import com.torrazo.util.SystemUtils;

public class ViewHitTester extends PlacementLayout {
  private boolean isVisibleTo(View parent, View view) {
    // Only the view's own visibility counts and parent is not consulted, so INVISIBLE and GONE
    // children are both skipped.
    return view.getVisibility() == View.VISIBLE;
  }

  @Override
  protected LayoutHost getPlacementData(View component) {
    EditControlWrapper handler = getWrapper(component);
    return handler != null ? handler.getControlAdapter() : null;
  }

  @Override
  protected void measureContent(ViewGroup container, Holder maxWidth,
      Holder maxHeight) {
    for (int i = 0; i < container.getChildCount(); ++i) {
      View child = container.getChildAt(i);
      // Skip invisible views and wallpapers.
      boolean isVisible = isVisibleTo(container, child);
      if (!isVisible || child instanceof Wallpaper)
        continue;
      Rect childBounds = GuiUtils.getViewBounds(child);
      // Extents grow to the farthest right and bottom edges: a child at left 10 with width 50
      // raises any smaller width to 60.
      maxWidth.value = Math.max(((Integer) maxWidth.value).intValue(), childBounds.left + childBounds.width());
      maxHeight.value = Math.max((Integer) maxHeight.value, childBounds.top + childBounds.height());
    }
  }

  @Override
  protected boolean isPlaceable(Object obj) {
    return isInteractive(obj);
  }

  @Override
  protected void refreshItem(Object item) {
    super.refreshItem(item);
    ViewControl vc = (ViewControl) item;
    // Each refreshed item must be a ViewControl whose delegate is a ComboBoxEditor, or the casts
    // throw; the editor is validated only while a view has focus.
    ComboBoxEditor cb = (ComboBoxEditor) vc.getDelegate();
    if (cb.getFocusedView() != null) {
      EditablePresenter editor = cb.getEditor();
      if (editor != null) {
        editor.validate();
      }
    }
  }

  @Override
  protected Container getTableLayoutInfo(TableControl table) {
    return GuiUtils.getTableContainer(table);
  }

  @Override
  protected Rect getBounds(Object obj) {
    Rect bounds = new Rect();
    if (obj instanceof View) {
      bounds = GuiUtils.getViewBounds((View) obj);
    } else if (obj instanceof ViewControl) {
      bounds = super.getBounds(obj);
    } else
      SystemUtils.requireTrue(false);
    return bounds;
  }

  @Override
  protected PlaceCoordinates getPlacementInfo(Object obj) {
    // Stays null for a view without a tag and for any object that is neither a View nor a
    // ViewControl.
    PlaceCoordinates coords = null;
    if (obj instanceof View) {
      View view = (View) obj;
      if (view.getTag() != null) {
        coords = ((GuiControlData) view.getTag()).coordinates;
      }
    } else if (obj instanceof ViewControl) {
      coords = ((ViewControl) obj).placeValues;
    }

    return coords;
  }

  EditControlWrapper getWrapper(View view) {
    // Null unless the tag is GuiControlData whose handler is an EditControlWrapper; a non-null tag
    // of another type makes the cast throw.
    return (view.getTag() != null && ((GuiControlData) view.getTag()).getHandler() instanceof EditControlWrapper) ? (EditControlWrapper) ((GuiControlData) view
        .getTag()).getHandler() : null;
  }

  boolean isInteractive(Object obj) {
    View view = obj instanceof View ? (View) obj : null;
    // Non-views and views whose tag is not GuiControlData count as interactive; only the view of a
    // read-only control is excluded.
    return view == null || !(view.getTag() instanceof GuiControlData)
        || !((GuiControlData) view.getTag()).readOnly;
  }

  public ViewHitTester(View view, Rect shiftBox, boolean subformChanged) {
    super(view, shiftBox, subformChanged);
  }
}
