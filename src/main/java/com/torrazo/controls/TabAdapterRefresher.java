/*
 * When run, tells the tab control's page adapter that its data changed, so the pager rebuilds its
 * pages.
 */
package com.torrazo.controls;

class TabAdapterRefresher implements Runnable {
	final MgTabControl tabControl;

	TabAdapterRefresher(MgTabControl tabControl) {
		this.tabControl = tabControl;
	}

	public void run() {
		tabControl.getTabPageAdapter().notifyDataSetChanged();
	}
}
