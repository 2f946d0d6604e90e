/*
 * Posted with a 100 ms delay, it replays PLACEMENT_LAYOUT for the stored form through
 * ControlEventHandler.getInstance().
 */
package com.torrazo.unipaas.gui.low;

import com.torrazo.controls.MyForm;

class PlacementLayoutTask implements  Runnable {
  final ControlEventHandler owner;
  final MyForm form;
  PlacementLayoutTask(ControlEventHandler owner, MyForm form) {this.owner = owner; this.form = form;};
  public void run() {
    ControlEventHandler.getInstance().handleEvent(EventType.PLACEMENT_LAYOUT, form, null);
  }
}
