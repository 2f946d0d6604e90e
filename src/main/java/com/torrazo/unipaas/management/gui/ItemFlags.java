/*
 * Holds a fixed active flag and a changeable selected flag, tied to the owning form given at
 * construction.
 */
package com.torrazo.unipaas.management.gui;

public class ItemFlags {
  
  private boolean active;
  private boolean selected;
  final BaseForm owner;
  
  public ItemFlags(BaseForm form, boolean active, boolean selected) {
    this.owner = form;
    setActive(active);
    setSelected(selected);
  }
  /**
   * Private, so active is set only by the constructor.
   */
  private void setActive(boolean active) { this.active = active; }
  public final void setSelected(boolean selected) { this.selected = selected; }
  public final boolean isActive() { return active; }
  public final boolean isSelected() { return selected; }
}
