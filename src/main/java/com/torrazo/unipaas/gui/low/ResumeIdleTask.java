/*
 * Posted by IdleTimer on returning to idle; clears the busy state with a zero timeout.
 */
package com.torrazo.unipaas.gui.low;

class ResumeIdleTask implements Runnable {
  final IdleTimer owner;
  ResumeIdleTask(IdleTimer owner) { this.owner = owner; };

  public void run() {
    owner.setBusy(false, 0);
  }
};
