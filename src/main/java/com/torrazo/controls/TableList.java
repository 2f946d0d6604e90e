/*
 * A LinearLayout that holds a table's header section and its ListView, both found by id in its own
 * layout and cached on first use. bindTable must run first: it puts a TableAdapter over the shared
 * items list, finds the owning table control and installs TableListScrollListener. Trackball moves
 * and the down key mark a user scroll, which the listener turns into a top-row event. The
 * scrollSuppressed and pendingUpdate flags are set by the listener during touch scrolling and
 * cleared once scrolling settles.
 */
package com.torrazo.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torrazo.core.R;
import com.torrazo.richclient.ClientApp;
import com.torrazo.unipaas.gui.low.ControlProperties;
import com.torrazo.unipaas.gui.low.IndexedArrayList;
import com.torrazo.unipaas.management.gui.Control;

import java.util.ArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class TableList extends LinearLayout {
	/**
	 * Resource ids of the header section and the list view inside this layout.
	 */
	static int headerSectionId = R.id.headersection;
	static int listItemsId = R.id.lstItems;

	private Object lock;
	private int state;
	public ArrayList items;
	TableAdapter adapter;
	/**
	 * Set by trackball moves and the down key, and cleared by the scroll listener after it reports
	 * the top row once.
	 */
	boolean userScrolled;
	TableControl tableControl;
	/**
	 * The listener creates the scheduler lazily and keeps the last scheduled reset in pendingTask,
	 * so a new touch scroll can cancel it.
	 */
	ScheduledThreadPoolExecutor scheduler;
	ScheduledFuture pendingTask;
	Runnable resetTask = new ResetScrollFlagRunnable(this);
	/**
	 * Set when a touch scroll starts; when scrolling is idle again, it lets the listener load more
	 * rows at the visible edges, and it is then cleared.
	 */
	public boolean pendingUpdate;
	/** rows are fetched when the list reaches its edge */
	public boolean fetchEnabled = true;

	// Scrolling suppression flag
	boolean scrollSuppressed = false;

	public TableList(Context context) {
		super(context);
		initState();
	}

	public TableList(Context context, AttributeSet attrs) {
		super(context, attrs);
		initState();
	}

	/**
	 * The row layout's tag must be an Integer row index and its first child's tag must be
	 * ControlProperties. A missing layout, tag or child sends nothing, and a failure while posting
	 * the event is only printed.
	 */
	void sendRowEvent(RelativeLayout layout) {

		if (layout != null) {
			Integer value = (Integer) layout.getTag();
			if (value != null) {
				View v = layout.getChildAt(0);
				if (v != null) {
					ControlProperties p = (ControlProperties) v.getTag();
					// report the row now shown at the top of the list
					try {
						ClientApp.getInstance().getEventsManager().addEvent(
								(Control) p.getLinkedControl().getForm(), value, 2001, false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * initialize the lock, the state and the item list
	 * 
	 */
	private void initState() {
		this.lock = new Object();
		this.state = 0;
		this.items = new ArrayList();
	}

	final int headerRequestCode = 101;
	final int listRequestCode = 102;

	/**
	 * Header cells take their own width and the full height of the header row.
	 */
	public void addHeaderView(View view) {
		LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		getTableHeaderLayout().addView(view, params);
	}

	public void bindTable(TableControl tableControl, Context context) {
		// The adapter is built over this.items itself, so the list and the adapter share the same
		// row objects.
		this.adapter = new TableAdapter(this.getContext(), 0, this.items);
		this.adapter.setTable(tableControl);
		this.getListView().setAdapter(adapter);
		// The owning control is taken from the list view's grandparent, which must be a
		// TableControlUnlimitedItems for the cast to succeed.
		this.tableControl = (TableControlUnlimitedItems)getListView().getParent().getParent();
		userScrolled = false;

		getListView().setOnScrollListener(new TableListScrollListener(this));
	}

	public void setDataSource(IndexedArrayList dataSource) {
		// Needs bindTable to have run first, because the adapter is only created there.
		this.adapter.addRow(dataSource);
	}

	public boolean isScrollSuppressed() {
		return scrollSuppressed;
	}
	
	public void refresh() {
	}

	@Override
	public boolean dispatchTrackballEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			userScrolled = true;
		}
		return super.dispatchTrackballEvent(event);
	}

	TableHeaderLayout headerLayout = null;
	ListView listView = null;

	public ListView getListView() {
		if (this.listView == null) {
			this.listView = (ListView) this.findViewById(listItemsId);
		}
		return this.listView;
	}

	public TableAdapter getAdapter() {
		return this.adapter;
	}

	public LinearLayout getTableHeaderLayout() {
		if (this.headerLayout == null) {
			this.headerLayout = (TableHeaderLayout) this.findViewById(headerSectionId);
		}
		return this.headerLayout;
	}


	// keep vertical scroll ancestors from intercepting touches on the list
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The walk stops at the first ancestor that is not a container or a scroll view.
		View parent = (View) getParent();
		// go through the parent hierarchy of containers and scroll views
		while (parent instanceof BaseContainerView || parent instanceof MgVerticalScroll
				|| parent instanceof MgHorizontalScroll) {
			// Each vertical scroll ancestor is told not to intercept, so vertical drags reach the
			// list; horizontal scroll ancestors are passed over without change.
			if (parent instanceof MgVerticalScroll) {
				((MgVerticalScroll) parent).requestDisallowInterceptTouchEvent(true);
			}
			parent = (View) parent.getParent();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			userScrolled = true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// The tag must be ControlProperties. Becoming visible shows the header and list only when
		// the control is active, becoming invisible hides them only when it is inactive, and GONE
		// changes nothing.
		boolean active = ((ControlProperties)this.getTag()).isActive();
		
		switch (visibility) {
		case View.VISIBLE:
			if (active) {
				getTableHeaderLayout().setVisibility(View.VISIBLE);
				getListView().setVisibility(View.VISIBLE);
			}
			break;
		case View.INVISIBLE:
			if (!active) {
				getTableHeaderLayout().setVisibility(View.INVISIBLE);
				getListView().setVisibility(View.INVISIBLE);
			}
			break;
		case View.GONE:
		default:
			break;
		}
	}
	
	public void setSmoothScrollbarEnabled(boolean flag) {
		((ListView)findViewById(listItemsId)).setSmoothScrollbarEnabled(flag);
	}

	public boolean isPendingUpdate() {
		return pendingUpdate;
	}
}
