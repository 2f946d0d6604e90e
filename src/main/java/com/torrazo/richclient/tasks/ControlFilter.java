/*
 * Filters controls, keeping only those ControlList.isBreak accepts; the generic accept delegates
 * to the typed accepts.
 */
package com.torrazo.richclient.tasks;

import com.torrazo.unipaas.management.gui.Control;
import com.torrazo.unipaas.management.gui.ControlList;
import com.torrazo.util.ObjectFilter;

final class ControlFilter implements ObjectFilter {
  public boolean accepts(Control control)
  {
    return ControlList.isBreak(control);
  }

  @Override
  public boolean accept(Object ctrl)
  {
    // A non-Control argument throws ClassCastException.
    return accepts((Control) ctrl);
  }
}
