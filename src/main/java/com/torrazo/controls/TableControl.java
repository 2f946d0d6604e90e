/*
 * Base list-backed table view that holds its column list, a RowEntry per loaded row, and the
 * layout, border and color state read by its subclasses and by SwipeTableManager. initialize must
 * run before most methods, since it creates the columns and entries lists used by counts, bounds
 * and item access. Appearance setters store a value and call refreshBackground, which rebuilds the
 * backgrounds of the table and its header. Column geometry comes from summing column widths, and
 * row height comes from dividing the list view's height by the visible row count. RESIZE and
 * DISPOSE_ITEM events go to TableControlHandler, with failures printed and not thrown.
 */
package com.torrazo.controls;

import Controls.com.torrazo.support.BorderedView;
import Controls.com.torrazo.support.IBackgroundColor;
import Controls.com.torrazo.support.IBorder;
import Controls.com.torrazo.support.ICornerRadius;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.prirara.java.elemnts.Bounds;
import com.prirara.java.elemnts.Holder;
import com.torrazo.core.R;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.ScrollDirection;
import com.torrazo.unipaas.gui.low.EventType;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.gui.low.SwipeTableManager;
import com.torrazo.unipaas.gui.low.TableControlHandler;
import com.torrazo.util.AppLogger;
import com.torrazo.util.ColorDefaults;
import com.torrazo.util.SystemUtils;

import java.util.ArrayList;

public abstract class TableControl extends TableList implements IBorder, ICornerRadius, BorderedView, IBackgroundColor {

	/**
	 * Cached manager, filled on the first call to getListData.
	 */
	SwipeTableManager listData = null;
	private boolean initialized;
	private RowList columns;
	private int totalWidth; // Grid window width.
	private boolean trailingDivider; // Trailing vertical divider will appear in
										// the end of each row.
	private boolean lineDividers;
	private boolean adjustBounds = false;
	protected ArrayList entries;

	protected int firstVisibleIndex;
	protected int topIndexDistanceFromTop = 0;
	protected int rowHeight = 0;
	protected int itemsLoadedCount = 0;
	protected boolean busy = false;
	public boolean autoSize;
	Drawable dividerDrawable;
	public int scrollPadding;
	public int visibleRowCount;
	int bgColor;
	public boolean ready;
	public RefreshListener refreshListener;
	/**
	 * Applied on all four sides, but only by the constructor that takes attributes.
	 */
	public final int defaultPadding = 2;
	private MgColor headerColor;
	private MgColor textColor;
	int cornerRadius = 2;
	int borderWidth = 1;
	MgColor borderColor;
	private Drawable defaultBackground;
	MgColor backgroundColor;
	boolean borderVisible = true;

	/**
	 * The code-only constructor turns line dividers off. Unlike the attribute constructor, it sets
	 * no padding, no default background and no GuiUtils view setup.
	 */
	public TableControl(Context context) {
		super(context);
		setLineDividers(false);
	}

	public TableControl(Context context, AttributeSet attrs) {

		super(context, attrs);
		this.setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding);
		defaultBackground = new ColorDrawable(Color.WHITE);
		GuiUtils.initView((View)this, false);
	}

	private void resetState() {
	}

	/**
	 * Replaces the columns, entries and refresh listener with new objects, so rows and columns
	 * made before a repeated call are dropped.
	 */
	public void initialize() {
		resetState();
		this.ready = true;
		setInitialized(true);
		this.columns = new RowList(this);
		this.entries = new ArrayList();
		this.refreshListener = new TableRefreshHandler(this);
	}

	/**
	 *  Lazily fetches the list data for this instance.
	 * @return SwipeTableManager
	 */
final	SwipeTableManager getListData(){
		// The manager is looked up once and then returned from the field on every later call.
		if (this.listData==null){
			this.listData = (SwipeTableManager)GuiUtils.getManager(this);
		}
		return this.listData;
	}

	public int getItemsCount() {
		return entries.size();
	}

	public void updateHeaderColumns() {
		int i = 0;
		int count = this.getColumnsCount();
		LinearLayout.LayoutParams layoutParams;
		SwipeTableManager listData = this.getListData();
		for (; i < count; ++i) {
			layoutParams = (LinearLayout.LayoutParams) getTableHeaderLayout().getChildAt(i).getLayoutParams();
			// A read-only column shows its header at the column's cell width; any other column's
			// header gets width 0 and is made invisible. The header layout needs at least one
			// child per column.
			layoutParams.width = listData.getColumn(i).isReadOnly() ? listData.getColumn(i).getCellWidth() : 0;
			this.getTableHeaderLayout().getChildAt(i).setLayoutParams(layoutParams);
			this.getTableHeaderLayout().setGravity(Gravity.LEFT);
			this.getTableHeaderLayout().getChildAt(i).setVisibility(listData.getColumn(i).isReadOnly() ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public RowList initState() {
		// Returns the column list held by this table, so changes made through it affect the table
		// directly.
		return columns;
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	/**
	 * Sets a border-color for the TableControl
	 * @param borderColor
	 */
	@Override
	public void setBorderColor(MgColor borderColor) {

		this.borderColor = borderColor;
		// we change the line color so set the parent Drawable again
		if(lineDividers){
			// The divider color follows the border color, passed through GuiUtils.toArgb together
			// with the table's enabled state.
			dividerDrawable = new ColorDrawable(GuiUtils.toArgb(BorderColor(),GuiUtils.isViewEnabled((Object) this)));
			getListView().setDivider(dividerDrawable);
			getListView().setDividerHeight(1);
		}
		refreshBackground();
	}

	@Override
	public void setBorderVisible(boolean visible) {
		this.borderVisible = visible;
		// Hiding the border zeroes its width, so the background is refreshed twice. Showing the
		// border again does not restore the earlier width.
		if (!visible)
			setBorderWidth(0);
		this.refreshBackground();
	}

	@Override
	public void setBorderWidth(int width) {
		this.borderWidth = width;
		this.refreshBackground();
	}

	@Override
	public MgColor BorderColor() {
		// A missing border color defaults to transparent and is stored, so later calls return that
		// same object.
		if (borderColor == null)
			borderColor = new MgColor(ColorDefaults.transparent);
		return borderColor;
	}

	@Override
	public boolean BorderVisible() {
		return borderVisible;
	}

	@Override
	public int BorderWidth() {
		return borderWidth;
	}

	@Override
	public void setCornerRadius(int cornerRadius) {
		this.cornerRadius = cornerRadius;
		this.refreshBackground();
	}

	@Override
	public int CornerRadius() {
		return cornerRadius;
	}

	public boolean ShowLineDividers() {
		return lineDividers;
	}

	public MgColor getBackgroundColor() {
		return backgroundColor;
	}

	@Override
	public Drawable getDefaultBackground() {
		return defaultBackground;
	}

	public int TitleHeight() {
		return getTableHeaderLayout().getLayoutParams().height;
	}

	public void setTitleHeight(int height) {
		LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) getTableHeaderLayout().getLayoutParams();
		// Keeps the overall height fixed by shrinking the swipe refresh layout around the list by
		// as much as the header grew. For example, a header going from 0 to 40 with a list area of
		// 500 leaves 460. A negative old height, such as MATCH_PARENT or WRAP_CONTENT, counts as
		// 0.
		int oldHeight = Math.max(headerParams.height, 0);
		headerParams.height = height;
		getTableHeaderLayout().setLayoutParams(headerParams);
		// Requires the list view's direct parent to be the SwipeRefreshLayout, placed inside a
		// LinearLayout.
		SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) getListView().getParent();
		LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams) refreshLayout
				.getLayoutParams();
		listParams.height -= height - oldHeight;
		refreshLayout.setLayoutParams(listParams);
	}

	public Bounds getColumnBounds(int columnIndex, int extras) {
		// x is the sum of the widths of the columns before this one, width is the column's own
		// width and height is rowHeight. Integer.MAX_VALUE stands for the space after the last
		// column, whose width is the table width minus all column widths. For example, widths 100,
		// 80 and 60 with index 2 give x 180 and width 60, or 59 with a trailing divider.
		int start = 0, end = columnIndex;

		Bounds bounds = new Bounds();

		if (columnIndex == Integer.MAX_VALUE) {
			end = this.columns.size();
		}

		for (int i = start; i < end; ++i) {
			bounds.setX(bounds.getX() + this.columns.get(i).getWidth());
		}

		if (columnIndex == Integer.MAX_VALUE) {
			bounds.setWidth(getWidth() - bounds.getX());
		} else {
			bounds.setWidth(columns.get(columnIndex).getWidth());
		}
		bounds.setY(0);
		bounds.setHeight(rowHeight);

		if (this.hasTrailingDivider() && columnIndex != Integer.MAX_VALUE) {
			bounds.setWidth(bounds.getWidth() - 1);
		}

		if (this.ShowLineDividers()) {
			// A line divider takes one pixel from the usable row height.
			bounds.setHeight(bounds.getHeight() - 1);
		}
		if (adjustBounds) {

			Holder h = new Holder(bounds);

			adjustLayout(h);

			bounds = (Bounds) h.value;
		}
		return bounds;
	}

	private void adjustLayout(Holder bounds) {
		Bounds b1 = (Bounds) bounds.value;

		int x2 = b1.getX() + b1.getWidth();

		b1.setX(distanceFromEnd(x2));

		bounds.value = b1;
	}

	private int distanceFromEnd(int i) {

		return this.totalWidth - i;
	}

	public boolean hasTrailingDivider() {
		return this.trailingDivider;
	}

	public boolean isAdjustBounds() {
		return adjustBounds;
	}

	/**
	 *  Updates the list so it is scrolled to the specific index.
	 *
	 * @param valIndex
	 * @param picture
	 */
	public void setScrollPosition(int valIndex, boolean picture) {
		// The result is ignored. The base applyScrollPosition does nothing and returns false;
		// subclasses override it to move the list.
		applyScrollPosition(valIndex, picture);
	}

	public boolean applyScrollPosition(int valIndex, boolean picture) {

		return false;
	}

	/**
	 *  Dispatches a DISPOSE_ITEM event for the given RowEntry.
	 */
	public void disposeItem(RowEntry entry) {
		try {
			TableControlHandler.getInstance().handleEvent(EventType.DISPOSE_ITEM, this, entry);
		} catch (Exception e) {
			e.printStackTrace();
            SystemUtils.traceFlag("Unexpected exception occurred.", false);
		}
	}

	@Override
	public void setBackColor(MgColor bgColor) {
		// A null color leaves the current one in place. Otherwise the adapter is notified so the
		// rows redraw with the new color.
		if (bgColor != null) {
			this.backgroundColor = bgColor;
			this.refreshBackground();
			this.getAdapter().notifyDataSetChanged();
		}
	}

	public void setLineDividers(boolean lineDividers) {
		this.lineDividers = lineDividers;
		// Turning dividers off saves the list's current divider before removing it. Turning them
		// on builds a one-pixel divider in the border color. The code-only constructor calls this,
		// so the list view must already exist once super returns.
		if (!lineDividers) {
			if(getListView().getDivider() != null) {
				dividerDrawable = getListView().getDivider();
			}
			getListView().setDivider(null);
		}
		else {
			// we change the line color so set the parent Drawable again
			dividerDrawable = new ColorDrawable(GuiUtils.toArgb(BorderColor(), GuiUtils.isViewEnabled((Object) this)));
			getListView().setDivider(dividerDrawable);
			getListView().setDividerHeight(1);
		}
		invalidate();
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	public void setItemCount(int count) {
		setItemsLoadedCount(count);
	}

	public void reorderColumns(Integer[] orderedColumnIndexes) {
		this.columns.reorder(orderedColumnIndexes);
	}

	public void setTextColor(MgColor textColor) {
		// The same object or a system color is ignored, and the color must not be null. Only the
		// header cells are recolored, not the rows.
		if (this.textColor == textColor || (textColor.isSystemColor()))
			return;
		this.textColor = textColor;
		for (int i = 0; i < getColumnsCount(); i++) {
			this.columns.get(i).getHeader().setTextColor(Color.argb(this.textColor.getAlpha(), this.textColor.getRed(), this.textColor.getGreen(),
					this.textColor.getBlue()));
		}
	}

	public void setHeaderColor(MgColor headerColor) {
		// Same guard as setTextColor; the header background becomes a plain color drawable.
		if (this.headerColor == headerColor || headerColor.isSystemColor())
			return;
		this.headerColor = headerColor;
		int argb = Color.argb(this.headerColor.getAlpha(), this.headerColor.getRed(), this.headerColor.getGreen(), this.headerColor.getBlue());

		GuiUtils.setViewBackground(getTableHeaderLayout(), new ColorDrawable(argb));
	}

	/** Updates the view so it will reflect a change in items count. */
	public abstract void setItemsLoadedCount(int itemsCount);

	protected abstract void onItemsChanged(boolean selectionChanged);

	/** Scrolls the list to the specified position. */
	public abstract void scheduleScroll(int index, ScrollDirection scrollType);

	public View getContainerView() {
		View container = this;
		// Walks up the parents to the nearest BaseContainerView or MgGroupBox, so such an ancestor
		// must exist.
		while (!(container instanceof BaseContainerView) && !(container instanceof MgGroupBox)) {
			container = (View)container.getParent();
		}

		return container;
	}

	public RowEntry getItem(int position) {
		// Fails through requireTrue when position is outside 0 to size-1.
		SystemUtils.requireTrue(position >= 0 && position < entries.size());
		return (RowEntry) entries.get(position);
	}

	public MgSwipeRefreshLayout getSwipeRefreshLayout() {
		return (MgSwipeRefreshLayout) this.findViewById(R.id.swipe_refresh_layout);
	}

	public void insertItem(int position) {
		RowEntry item = new RowEntry(position, this);
		// The new entry and every later one are renumbered, so each RowEntry.index equals its list
		// position. For example, inserting at 1 into three rows sets indices 1, 2 and 3 on the
		// shifted entries.
		entries.add(position, item);

		int itemCount = entries.size();
		int i = position;
		while (i < itemCount) {
			((RowEntry) entries.get(i)).index = i;
			i++;
		}
	}

	public void removeItem(int position) {
		entries.remove(position);
		int itemCount = entries.size();
		// Same renumbering after removal: entries after the removed one move down by one.
		for (int i = position; i < itemCount; i++)
			((RowEntry) entries.get(i)).index = i;
	}

	public int getItemsLoadedCount() {
		return itemsLoadedCount;
	}

	public int getFirstVisibleIndex() {
		return firstVisibleIndex;
	}

	public int getTopIndexDistanceFromTop() {
		return topIndexDistanceFromTop;
	}

	public void setTopIndexDistanceFromTop(int val) {
		topIndexDistanceFromTop = val;
	}

	public int getRowHeight() {
		// Recomputes rowHeight from the list height first, whenever a visible row count is known.
		updateVisibleCount();
		return rowHeight;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		AppLogger.getInstance().logDevelopment("TableControl::onLayout %s %d %d %d %d parent=%s", this, Integer.valueOf(l),
				Integer.valueOf(t), Integer.valueOf(r), Integer.valueOf(b), getParent());
		// Unless an update is pending, every layout pass restores the saved first visible row and
		// its pixel offset from the top.
		if (!isPendingUpdate()) {
			getListView().setSelectionFromTop(getFirstVisibleIndex(), getTopIndexDistanceFromTop());
		}
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		try {
			// Each size change raises RESIZE and then reapplies the header widths. An exception
			// from either is printed and not thrown.
			TableControlHandler.getInstance().handleEvent(EventType.RESIZE, this, null);

			updateHeaderColumns();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void refreshRowHeight(boolean initializing) {
		// Row height is the list height divided by the visible row count, for example 400 / 8 =
		// 50. Auto-size tables do this only while initializing, because afterwards their row count
		// follows the row height.
		if (visibleRowCount != 0 && (!autoSize || initializing))
			rowHeight = getListView().getLayoutParams().height / visibleRowCount;
	}

	public void refreshVisibleRowCount() {
		if (rowHeight != 0 && autoSize) {
			// The reverse for auto-size tables: visible rows = list height / row height, for
			// example 400 / 50 = 8, with any remainder dropped.
			visibleRowCount = getListView().getLayoutParams().height / rowHeight;
		}
	}

	protected void updateVisibleCount() {
		// Unlike refreshRowHeight, this also applies to auto-size tables.
		if (visibleRowCount != 0) {
			rowHeight = getListView().getLayoutParams().height / visibleRowCount;
		}
	}

	@Override
	public void refreshBackground() {
		// Does nothing until a background color is set. A non-system color draws the table with
		// that color and the current border color and width. A system color draws it with -1
		// (opaque white as an ARGB int), a black border and width 1. The header always uses the
		// table_header color resource with zero border width.
		if (getBackgroundColor() != null){
			int tempBorderColor, color = -1;
			if (!getBackgroundColor().isSystemColor()) {
				tempBorderColor = GuiUtils.toArgb(BorderColor(), GuiUtils.isViewEnabled((Object) this));
				int fl = GuiUtils.toArgb(getBackgroundColor(), !getListData().isDisabled());
				color = fl;

				GuiUtils.setViewBackground(this,new CustomBackgroundDrawable(fl, getBackgroundColor().getAlpha(),
						tempBorderColor, 0, BorderWidth(), this));

				GuiUtils.setViewBackground(getTableHeaderLayout(), new CustomBackgroundDrawable(
						getResources().getColor(R.color.table_header), 255, tempBorderColor, 0, 0,
						getTableHeaderLayout()));
			}
			else
			{
				GuiUtils.setViewBackground(this,new CustomBackgroundDrawable(-1,
						getBackgroundColor().getAlpha(), Color.BLACK, 0, 1, this));

				GuiUtils.setViewBackground(getTableHeaderLayout(), new CustomBackgroundDrawable(
						getResources().getColor(R.color.table_header), 255, Color.BLACK, 0, 0,
						getTableHeaderLayout()));
			}

			// color stays -1 on the system-color path. A transparent table color turns off the
			// list's scrolling cache, because that cache relies on an opaque hint color.
			getListView().setCacheColorHint(color);
			// if cacheColorHint is transparent, disable the ScrollingCache.
			if(color==Color.TRANSPARENT){
				getListView().setScrollingCacheEnabled(false);
			}
		}
	}

	public int getColumnsCount() {
		return columns.size();
	}

	public void refreshColumns(int startFrom) {
		// Resets every column from startFrom on; a start at or past the column count does nothing.
		for (int i = startFrom; i < this.columns.size(); ++i) {
			this.columns.get(i).reset();
		}
	}

	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
		// The int is also kept in bgColor, which is separate from the MgColor used by
		// refreshBackground.
		this.bgColor = color;
	}

	public int getXCorner() {
		return this.getScrollX();
	}

	public int getYCorner() {
		return this.getScrollY();
	}

	/** set while the table refreshes its rows (swipe to refresh) */
	public boolean refreshFlag;
	/** the distance (in rows) from the end of the table at which more rows are fetched */
	public int refreshIndex;

	public void setTableEnabled(boolean enabled) {
		setEnabled(enabled);
		getListView().setEnabled(enabled);
	}

	/**
	 * Redraws the rows shown.
	 */
	public void refreshRows() {
		getListView().invalidateViews();
	}

	/**
	 * Sets the widths of the columns, in their display order, and lays out the table again.
	 */
	public void applyLayout(int[] widths) {
		if (widths != null && columns != null) {
			// Column i takes widths[i], and extra widths or extra columns are skipped. A layout is
			// requested even when nothing was changed.
			for (int i = 0; i < widths.length && i < columns.size(); i++)
				((TableColumn) columns.get(i)).setWidth(widths[i]);
		}
		requestLayout();
	}

	/**
	 * Adds a column for a logical control at the index given.
	 *
	 * @return the column
	 */
	public TableColumn createColumn(com.torrazo.richclient.gui.Control control, int index) {
		return getListData().addItem(control, index).getCell(); // the column's row control adds its cell and header
	}

	/**
	 * @return the row selected in the list, or the first row shown
	 */
	public int getCurrentRow() {
		int selected = getListView().getSelectedItemPosition();
		// getSelectedItemPosition is negative (INVALID_POSITION) when no row is selected, and then
		// the first visible index is used instead.
		return selected >= 0 ? selected : getFirstVisibleIndex();
	}

	/** the height of the header above the rows */
	public int headerOffset;
	/** the offset of the first row shown from the top of the list */
	public int topOffset;
	/** set once the table was laid out */
	public boolean layoutReady;
	private int displayIndex;

	public int getVisibleRowCount() {
		return visibleRowCount;
	}

	public boolean isTableVisible() {
		// Both the table and its list view must be VISIBLE; INVISIBLE or GONE on either one gives
		// false.
		return getVisibility() == View.VISIBLE && getListView().getVisibility() == View.VISIBLE;
	}

	public void setDisplayIndex(int index) {
		displayIndex = index;
	}

	/**
	 * Redraws the list once the views of a row were released.
	 */
	public void recycleRow(com.torrazo.unipaas.gui.low.IndexedArrayList row) {
		getListView().invalidateViews();
	}

	/**
	 * @return true while the rows are being refreshed (pull to refresh)
	 */
	public boolean isRefreshing() {
		// True when either the flag is set or the swipe layout reports refreshing; a missing swipe
		// layout counts as not refreshing.
		return refreshFlag || (getSwipeRefreshLayout() != null && getSwipeRefreshLayout().isRefreshing());
	}

	/**
	 * @return true when a long press on a row is ignored (while the rows are refreshed)
	 */
	public boolean isLongPressDisabled() {
		return isRefreshing();
	}

	/** rows are inserted at the start of the list */
	boolean insertAtStart;
	/** the drawing of the rows is enabled (it is suspended while the columns are laid out) */
	public boolean drawEnabled = true;
	/** the row count changed: the table lays out its rows again */
	public boolean needsRelayout;

	public boolean isInsertAtStart() {
		return insertAtStart;
	}

	/**
	 * Refreshes the data of a row.
	 */
	public void updateRow(RowEntry entry) {
		// The entry's current index selects the row, so entries must stay numbered through
		// insertItem and removeItem.
		getListData().updateRow(entry.index, true);
	}

	/**
	 * Widens (or narrows) the table by the delta given, within the bounds of its placement.
	 */
	public void resizeTable(int oldWidth, int delta, Rect bounds) {
		android.view.ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null) {
			// The width is never below 0; for example, 100 with a delta of -150 gives 0. A table
			// without layout params is left as it is.
			params.width = Math.max(0, oldWidth + delta);
			setLayoutParams(params);
		}
	}
}
