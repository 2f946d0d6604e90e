/*
 * Keeps tasks the owner's canStart accepts, meaning tasks that are not yet started and not in
 * program mode.
 */
package com.torrazo.richclient.tasks;

import com.torrazo.util.ObjectFilter;

class WindowFilter implements ObjectFilter{

  final SubformWindowTask owner;
  WindowFilter(SubformWindowTask t){
    owner= t;
  }

  public boolean accepts(Task o)
  {
    return owner.canStart(o);
  }

  @Override
  public boolean accept(Object o){

    return accepts((Task)o);
  }

}
