/*
 * A scroll listener that keeps a TableList and its table control in step with scrolling. On each
 * scroll it enables pull-to-refresh only at the very top, asks the control to fill the first line
 * in view that is not ready, and reports the top row after a user scroll. When a touch scroll
 * starts, it blocks focus in the list, hides the keyboard and suppresses scroll handling. When
 * scrolling goes idle, it saves the position, updates the selection, loads more rows at the edges
 * and schedules the suppression reset.
 */
package com.torrazo.controls;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.torrazo.core.CoreApplication;
import com.torrazo.core.EmptyWindow;
import com.torrazo.unipaas.gui.ScrollDirection;
import com.torrazo.unipaas.gui.low.TextBoxBorder;
import com.torrazo.unipaas.gui.low.ViewControl;
import com.torrazo.util.AppLogger;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class TableListScrollListener implements AbsListView.OnScrollListener {
	final TableList list;
	/** the blank line in view the form was last asked to fill (-1: none) */
	private int asked = -1;

	TableListScrollListener(TableList list) {
		this.list = list;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
		if (list.getListView().getChildAt(0) != null) {							
			// Pull-to-refresh works only when the first row sits exactly at the top and the
			// adapter has nothing earlier to load.
			boolean enable = list.getListView().getChildAt(0).getTop() == 0 && !list.adapter.canLoadPrevious();
			list.tableControl.getSwipeRefreshLayout().setEnabled(enable);
		}
		
		int blank = firstVisibleItem; // the form fills the lines in view from the first blank one (its own index: backward)
		int end = Math.min(firstVisibleItem + visibleItemCount, list.tableControl.getItemsLoadedCount());
		while (blank < end && list.tableControl.getItem(blank).row != null && list.tableControl.getItem(blank).visible)
			blank++;
		// The same blank line is not requested again on every scroll callback while it stays the
		// first one in view.
		if (blank < end && blank != asked)
			list.tableControl.scheduleScroll(blank, ScrollDirection.SCROLL_BACKWARD);
		// The line is forgotten once every line in view is filled, so it can be requested again
		// later.
		asked = blank < end ? blank : -1;

		// The top row is reported only once per user-initiated move, and then the flag is
		// consumed.
		if (list.userScrolled) {
			RelativeLayout layout = (RelativeLayout) view.getChildAt(0);
			list.sendRowEvent(layout);
			list.userScrolled = false;
		}

	}
	

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			((ViewGroup) list.getListView().getParent()).setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
			
			// The first visible position and the pixel offset of its row are saved, so the control
			// can restore the exact scroll place.
			list.tableControl.setScrollPosition(list.getListView().getFirstVisiblePosition(), false);
			if (list.getListView().getChildAt(0) != null) {
				list.tableControl.setTopIndexDistanceFromTop(list.getListView().getChildAt(0).getTop());
			}
			
			try {		
				list.tableControl.getListData().updateSelection();
			} catch (Exception e) {
				e.printStackTrace();
			}
		
			// A single-thread scheduler is created on the first idle and reused afterward; the
			// reset task therefore runs on its thread, not the UI thread.
			if (list.scheduler == null) {
				list.scheduler = new ScheduledThreadPoolExecutor(1);
			}
			// scrollSuppressed stays true for 500 ms after scrolling stops, unless a new touch
			// scroll cancels this reset.
			list.pendingTask = list.scheduler.schedule(list.resetTask, 500, TimeUnit.MILLISECONDS);

			AppLogger.getInstance().logDevelopment("MyList::onScrollStateChanged  SCROLL_STATE_IDLE");
			
			ListAdapter adapter = list.getListView().getAdapter();
			if (adapter instanceof TableAdapter) {
				// Both the first visible position and the one just past the last are checked; for
				// example, first 20 with 8 rows checks 20 and 28.
				int visibleFirst = list.getListView().getFirstVisiblePosition();
				int visibleCount = list.getListView().getChildCount();
							    		
			    if (list.pendingUpdate) {
				   	((TableAdapter) adapter).loadMoreIfAtEdge(visibleFirst);
					((TableAdapter) adapter).loadMoreIfAtEdge(visibleFirst + visibleCount);
			    }
			}
			
			// The update request is consumed on every idle, whether or not rows were loaded, and
			// the current activity must be an EmptyWindow for the scrollIdle flag set next.
			list.pendingUpdate = false;
						
			((EmptyWindow) CoreApplication.getInstance().currentActivity).scrollIdle = true;
		}

		if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
			((ViewGroup) list.getListView().getParent()).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			((EmptyWindow) CoreApplication.getInstance().currentActivity).scrollIdle = false;			
			// When an MgTextBox has focus, its text is copied into the focused TextBoxBorder if
			// that control belongs to this table, and the current form then takes focus away from
			// the row.
			if ((CoreApplication.getInstance().currentActivity.getCurrentFocus() instanceof MgTextBox)) {				
				String oldtxt = ((MgTextBox) CoreApplication.getInstance().currentActivity.getCurrentFocus()).getText().toString();
				ViewControl TB = list.tableControl.getListData().getFocusedControl();

				if (TB != null && TB instanceof TextBoxBorder && TB.getContainer().view == list.tableControl) {				
					((TextBoxBorder) TB).setText(oldtxt);
					MyForm onCurrntForm = (MyForm) CoreApplication.getInstance().g_Forms.get(CoreApplication.getInstance().g_FormNumber);
					onCurrntForm.requestFocus();
				}
			}
			
			// turn on scroll suppression
			list.scrollSuppressed = true;
			
			// cancel pending resetTask if any
			if (list.pendingTask != null) {
				// Cancelling the pending reset keeps suppression on through this new scroll.
				list.pendingTask.cancel(true);
			}
			
			AppLogger.getInstance().logDevelopment("MyList::onScrollStateChanged  SCROLL_STATE_TOUCH_SCROLL");
			// This makes the next idle state load more rows at the visible edges.
			list.pendingUpdate = true;			
			InputMethodManager imm = (InputMethodManager) CoreApplication.getInstance().
					getSystemService(Activity.INPUT_METHOD_SERVICE);
			// The soft keyboard is hidden whenever a touch scroll starts.
			imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
		}
	}
}
