/*
 * Handles control events in one place. It resolves the sender's registered control and reacts to
 * resize-end, placement-layout, closing and disposed events. It then passes every event, together
 * with the registry entry, to InputEventHandler. attachListeners wires a view so that long clicks
 * reach handleViewTap and touches are swallowed while the filter reports busy.
 */
package com.torrazo.unipaas.gui.low;

import android.os.Handler;
import android.view.View;

import com.torrazo.controls.BaseContainerView;
import com.torrazo.controls.MyForm;
import com.torrazo.controls.Subform;
import com.torrazo.richclient.gui.ControlAttributes;
import com.torrazo.unipaas.EventHub;

/**
 * Handles some events of Magic controls itself and forwards every event to the generic
 * InputEventHandler.
 */
public class ControlEventHandler extends EventDispatcher {

  private static ControlEventHandler instance;
  private ControlEventHandler(){}
  public static ControlEventHandler getInstance() {
    if (instance == null)
      instance = new ControlEventHandler();

    return instance;
  }

  public void attachListeners(View view) {
    view.setOnLongClickListener(new LongClickListener(this));

    // Consumes touches while the application is not idle.
    view.setOnTouchListener(new FilterTouchListener(this));
  }

  @Override
  public void handleEvent(EventType type, Object sender, Object eventData) {
    // reg and ca stay null for a sender that is not registered, and layout stays null unless the
    // sender is a BaseContainerView.
    ViewKey reg = ControlRegistry.getInstance().findControlInfo(sender);
    ControlAttributes ca = reg != null ? reg.getControl() : null;
    BaseContainerView layout = sender instanceof BaseContainerView ? (BaseContainerView) sender : null;
    switch (type) {
    case RESIZE_END:
      // Only the form currently shown reports a resize; other containers go straight to the
      // forward below.
      if (GuiUtils.getCurrentForm() == layout)
        EventHub.onResized(ca);
      break;

    case PLACEMENT_LAYOUT:
      ViewHitTester row = ((GuiControlData) ((View) sender).getTag()).getRow();
      // A view whose tag has a row hands the layout to that ViewHitTester; otherwise a form
      // retries the same event after 100 ms, and a subform gets its size locked.
      if (row != null) {
        row.layout(sender, eventData);
        break;
      } else if (sender instanceof MyForm) {
        // Repeat the layout a little later.
        final MyForm form = (MyForm) sender;
        new Handler().postDelayed(new PlacementLayoutTask(this, form), 100);
      } else if (sender instanceof Subform) {
        ((Subform) sender).sizeLocked = true;
      }
      break;

    case CLOSING:
      EventHub.onClosing(ca);
      break;

    case DISPOSED:
      EventHub.onDisposed(ca);
      break;
    default:
      break;
    }
    // Forward the event to the rest of the system.
    InputEventHandler.getInstance().dispatchEvent(type, sender, eventData, reg);
  }
}
