/*
 * TableControl variant whose row count is set directly. setItemsLoadedCount grows or shrinks the
 * RowEntry list and the adapter rows to match the count, then notifies the adapter. Scrolling is
 * split in two: scheduleScroll posts a message to the manager's swipe handler, while
 * applyScrollPosition clamps and records the first visible row and can post a scroll-to-top
 * runnable.
 */
package com.torrazo.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;

import com.torrazo.unipaas.gui.ScrollDirection;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.gui.low.IndexedArrayList;
import com.torrazo.unipaas.gui.low.SwipeTableManager;

/** UnlimitedItems version of TableControl. */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TableControlUnlimitedItems extends TableControl {
	public TableControlUnlimitedItems(Context context) {
		super(context);
	}

	public TableControlUnlimitedItems(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setItemsLoadedCount(int itemsCount) {
		// An unchanged count does nothing. Shrinking updates and drops entries from the end and
		// trims the item lines to the count; a count of 0 also clears all items and updates the
		// remaining entries. Growing appends one RowEntry per new index.
		if (itemsLoadedCount != itemsCount) {
			// If there is too much items we need to remove them from entries.
			while (itemsLoadedCount > itemsCount && itemsCount >= 0) {
				((RowEntry) entries.get(itemsLoadedCount - 1)).update();
				entries.remove(--itemsLoadedCount);
			}
			while (items.size() > itemsCount && itemsCount >= 0) // the lines of the rows removed go with them
				items.remove(items.size() - 1);

			// If the client requested to remove all rows.
			if (itemsCount == 0) {
				items.clear();
				for (Object entry : entries)
					((RowEntry) entry).update();
			}

			while (itemsLoadedCount < itemsCount) {
				entries.add(new RowEntry(itemsLoadedCount, this));

				// adds rows to the adapter if not already there
				IndexedArrayList list = new IndexedArrayList();
				list.selectedIndex = itemsLoadedCount;
				list.modified = false;
				// An adapter row is added only when the adapter holds fewer rows than index + 1,
				// so rows it already has are kept.
				if (this.getAdapter().getCount() < list.selectedIndex + 1) {
					getAdapter().addRow(list);
				}

				++itemsLoadedCount;
			}
			// A negative count skips both loops and is stored as is.
			itemsLoadedCount = itemsCount;

			// Refresh the list
			adapter.notifyDataSetChanged();
			onItemsChanged(true);
		}
	}

	@Override
	protected void onItemsChanged(boolean selectionChanged) {
	}

	@Override
	public void scheduleScroll(int value, ScrollDirection scrollType) {
		SwipeTableManager listData = (SwipeTableManager)GuiUtils.getManager(this);
		if (listData != null) {
			Message msg = new Message();
			// Code 255 carries the index in arg1 and the direction in obj. The manager is looked
			// up again here rather than through the cached getListData, and pendingUpdate is
			// cleared before sending.
			msg.what = 255;
			msg.arg1 = value;
			msg.obj = scrollType;
			this.pendingUpdate = false;
			listData.getSwipeHandler().sendMessage(msg);
		}
	}

	@Override
	public boolean applyScrollPosition(int value, boolean picture) {
		// Clamps the index to at most entries - visibleRowCount + 1 and at least 0, and always
		// returns true. For example, 20 entries, 8 visible rows and value 30 give 13; with 5
		// entries and 8 visible rows, value 3 gives -2 and then 0.
		value = entries.size() - visibleRowCount + 1 > value ? value : entries.size() - visibleRowCount + 1;
		firstVisibleIndex = value < 0 ? 0 : value;
		if (picture)
			this.post(new TableScrollTopRunner(this));

		return true;
	}

}
