/*
 * Posted when IdleTimer leaves idle; sets busy with the stored timeout unless the filter is
 * suspended by the time it runs.
 */
package com.torrazo.unipaas.gui.low;

class DelayedIdleSetter implements Runnable {
  final IdleTimer owner;
  final long delay;

  DelayedIdleSetter(IdleTimer owner, long timeout) { this.owner = owner; delay = timeout; };

  public void run() {
    if (!owner.isFilterSuspended())
      owner.setBusy(true, delay);
  }
};
