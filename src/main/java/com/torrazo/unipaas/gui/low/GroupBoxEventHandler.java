package com.torrazo.unipaas.gui.low;

import com.torrazo.controls.MgGroupBox;

/**
 * Attaches touch handling to Magic group box controls and forwards their events to the
 * LayoutEventHandler.
 */
public class GroupBoxEventHandler extends EventDispatcher {

  private static GroupBoxEventHandler instance;
  private GroupBoxEventHandler(){}
  public static GroupBoxEventHandler getInstance() {
    if (instance == null)
      instance = new GroupBoxEventHandler();

    return instance;
  }

   public void attachListener(MgGroupBox groupBox) {
     // Each touch that ends on the box is reported as MOUSE_DOWN.
     groupBox.setOnTouchListener(new GroupBoxTouchListener(this));
  }


  @Override
  public void handleEvent(EventType type, Object sender, Object eventData) {
    // Forward the event to the rest of the system.
    LayoutEventHandler.getInstance().handleEvent(type, sender, eventData);
  }
}
