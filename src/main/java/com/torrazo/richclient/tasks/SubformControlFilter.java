/*
 * Filters controls down to those the owning SubformWindowTask's isSubformControl accepts, so the
 * owner's rules decide which controls pass.
 */
package com.torrazo.richclient.tasks;

import com.torrazo.unipaas.management.gui.Control;
import com.torrazo.util.ObjectFilter;

class SubformControlFilter implements ObjectFilter {
  
  final SubformWindowTask owner;
  
  SubformControlFilter(SubformWindowTask t)
  {
    owner = t;
  }
  
  public boolean accepts(Control control)
  {
    return owner.isSubformControl(control);
  }
  
  @Override
  public boolean accept(Object obj)
  {
    // A non-Control argument throws ClassCastException.
    return accepts((Control) obj);
  }
}
