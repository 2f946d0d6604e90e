/*
 * Receives messages for a SwipeTableManager that it holds only weakly, so a pending message does
 * not keep the manager alive; once the manager is collected, messages are dropped. A message whose
 * what is 255 carries a row in arg1 and a ScrollDirection in obj. If the manager can load more at
 * that row, the handler reports a scroll to EventHub with the manager's current row.
 */
package com.torrazo.unipaas.gui.low;

import android.os.Handler;
import android.os.Message;

import com.torrazo.unipaas.EventHub;
import com.torrazo.unipaas.gui.MenuTarget;
import com.torrazo.unipaas.gui.ScrollDirection;

import java.lang.ref.WeakReference;

/**
 * Handler for the SwipeTableManager's messages.
 */
public class MessageDispatchHandler extends Handler {
	private final WeakReference formRef;

	public MessageDispatchHandler(SwipeTableManager activity) {
		formRef = new WeakReference<>(activity);
	}

	@Override
	public void dispatchMessage(Message message) {
		SwipeTableManager swipeTableManager = (SwipeTableManager) formRef.get();
		if (swipeTableManager != null) {
			// Messages with any other what are ignored.
			if (message.what == 255) {
				if (swipeTableManager.canLoadMore(message.arg1)) {
					MenuTarget row = swipeTableManager.getCurrentRow();
					int newrow = message.arg1;
					// A forward scroll replaces the requested row with one past the first visible
					// list position, so first visible position 10 sends row 11.
					if ((ScrollDirection) message.obj == ScrollDirection.SCROLL_FORWARD) {
						int count = swipeTableManager.getTable().getListView().getFirstVisiblePosition();
						newrow = count + 1;
					}
					EventHub.notifyScroll(swipeTableManager.source, newrow, false, row);
				}
			}
		}
	}
}
