/*
 * Table data for a table with pull-to-refresh: the constructor hooks a refresh listener onto the
 * swipe layout, and three flags are kept (initial load, pending refresh, endless). updateSelection
 * and setPageIndex both go through consumeInitialLoad, which copies pendingRefresh into
 * initialLoad and reports whether that changed it. When it did, they adjust row 0 or the scroll
 * position. canLoadMore, needsExtraRow and getTotalCount combine the visible row count
 * (actualValue) with pageIndex to decide which rows are still needed and how many rows the table
 * reports.
 */
package com.torrazo.unipaas.gui.low;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.torrazo.controls.RowEntry;
import com.torrazo.controls.TableControl;
import com.torrazo.core.R;
import com.torrazo.unipaas.EventHub;

import java.util.ArrayList;

public class SwipeTableManager extends TableControlData {

    /**
     * Replaced by pendingRefresh whenever consumeInitialLoad runs; needsExtraRow returns false
     * while it is set, and the constructor resets it to false.
     */
    protected boolean initialLoad = true;
    private final MessageDispatchHandler swipeHandler = new MessageDispatchHandler(this);
    protected boolean pendingRefresh;
    /**
     * When false, canLoadMore stops checking at pageIndex and needsExtraRow is always false.
     */
    protected boolean endless;

    public SwipeTableManager(TableControl sourceView,  com.torrazo.richclient.gui.Control source, ArrayList srcCtrls, int length, int flags) {      
        super(sourceView,  source,  srcCtrls, length, flags);

        initialLoad = false;
        pendingRefresh = false;
        endless = false;
        
        // The layout must hold a SwipeRefreshLayout with this id; without one findViewById returns
        // null and setting the listener throws.
        SwipeRefreshLayout refresher = (SwipeRefreshLayout)sourceView.findViewById(R.id.swipe_refresh_layout);
        refresher.setOnRefreshListener(new TableRefreshListener(this, sourceView));
    }

    /**
     * Resolves the focused view's tag to its control; returns a MenuTarget only when that control
     * is a ViewControl held by this table and its form is text, otherwise null.
     */
    final com.torrazo.unipaas.gui.MenuTarget getCurrentRow(){

        com.torrazo.unipaas.gui.MenuTarget ret = null;

        View view = TableViews.getFocusView(table);

        if (view != null){
            ViewControl control = null;
            ViewKey detail = ((ControlProperties) view.getTag()).getRichDetail();

            if (detail != null && detail.getForm() != null){
                Object e = KeyMode.getControl(detail.getForm(), detail.getId());
                if (e instanceof ViewControl)
                    control = (ViewControl) e;
                if (control != null && control.getContainer() == this){
                    com.torrazo.richclient.gui.Control rec = detail.getForm();

                    if (rec.isText()){
                        ret = new com.torrazo.unipaas.gui.MenuTarget(rec, detail.getId(), control.getText());
                        return ret;
                    }
                }
            }
        }
        return ret; 
        
    }

    @Override
    public boolean updateSelection() {
        // The base recomputes the visible row count and returns true only when it changed.
        boolean pending = super.updateSelection();

        if (pending) {

            // Set while rows are adjusted below so that the base updateSelection, which does
            // nothing while refreshing is set, is not run again from these calls.
            refreshing = true;

            // Runs only when no refresh is pending and initialLoad had been set; since
            // pendingRefresh is false here, consumeInitialLoad clears initialLoad and reports the
            // change.
            if (!pendingRefresh && consumeInitialLoad()) {

                if (initialLoad && table.getItemsLoadedCount() > 0)
                    table.removeItem(0);
                else {
                    // Adds a row at the top, then scrolls back to it through setScrollOffset,
                    // which also marks the table for a full redraw.
                    table.insertItem(0);
                    scrollOffset=-1;
                    setScrollOffset(0);
                }
            }
            // Tells the event hub the new visible row count and the first visible index, with a
            // negative index sent as 0.
            EventHub.setVisibleRowCount(source, actualValue);
            int currentIdx = table.getFirstVisibleIndex();

            EventHub.notifyScroll(source, Math.max(currentIdx, 0), true, null);
            // Clears the guard so later calls can recompute the count.
            refreshing = false;
        }
                
        return pending;
    }
    
    public boolean isInitialLoad() {
        return initialLoad;
    }

    // Applies the pending refresh flag; returns true when the initial load state changed
    protected boolean consumeInitialLoad() {
        // Example: initialLoad true and pendingRefresh false gives initialLoad false and returns
        // true; when both flags are already equal nothing changes and false is returned.
        boolean ret = initialLoad;
        initialLoad = pendingRefresh;
        return ret!=initialLoad;
    }
    
    public boolean isEndless(){
        return endless;
    }
    
    public MessageDispatchHandler getSwipeHandler(){
        return swipeHandler;
    }

    public int getLoadedCount(){

        return table.getItemsLoadedCount();
    }

    public int getEffectiveBackground(int row, boolean checkSelected){
        return super.getRowBackground(row, checkSelected);
    }


    /**
     * Setting true also sets initialLoad at once; setting false leaves initialLoad for the next
     * consumeInitialLoad to clear.
     */
    public void setPendingRefresh(boolean value) {
        pendingRefresh=value;
        if (pendingRefresh)
            initialLoad = value;

    }

    public int getEffectiveAlpha(int idx, boolean checkSelected){
        return super.getRowAlpha(idx, checkSelected);
    }

    public void setEndless(boolean value){
        endless = value;
    }
    
    @Override
    public boolean isSelected(int idx){
        return super.isSelected(idx);
    }

    @Override
    public void setPageIndex(int frmVer){
    
        // A new page index marks the table for a full redraw; the count check below can do so as
        // well.
        if (pageIndex != frmVer)
            setUpdating(true);
        pageIndex = frmVer;

        int loadedCount = getLoadedCount();
        boolean changed;
        
       // A page index of 0 never consumes the pending refresh state, so changed stays false.
       if (frmVer != 0) {
            changed = consumeInitialLoad();

            // When the initial load has just ended, the scroll offset is reset to -1, and a table
            // with fewer than two loaded rows is scrolled to the page index at once.
            if (!initialLoad && changed) {
                this.scrollOffset = -1;
                if (table.getItemsLoadedCount() < 2){
                    scrollToIndex(frmVer);
                }
            }
        } else {
            changed = false;
        }
        
         // Example: 10 loaded rows against a page index of 12 differ, so the table is marked for a
         // full redraw.
         if (loadedCount != frmVer || changed)
             setUpdating(true);

        scrollToIndex(frmVer);
        
        // After the initial load has ended, scrolls back to the top after the scroll to the page
        // index above.
        if (!initialLoad && changed) {
            setScrollOffset(0);        
        }
    }

    @Override
    public void scrollToRow(int idx){
        // The list view's setSelection positions the list at that row.
        table.getListView().setSelection(idx);
    }
    
    @Override
    public boolean isAlternateRow(int index) {
        // Only odd indexes alternate, and only under the table layout with a nonzero alternate
        // color; e.g. index 3 gives true, 4 gives false.
        return isTableLayout() && index % 2 == 1;
    }

    @Override
    public void setScrollTarget(int target) {
        this.scrollTarget = target;
        // Stores the target and passes it to the table control with the true flag.
        table.setScrollPosition(target, true);
    }

    /**
     * Checks rows from index up to actualValue + index; returns true at the first one that is out
     * of range, not built, or not flagged visible. Example: 5 visible rows and index 10 check rows
     * 10 to 15; when not endless with pageIndex 12, only rows 10 and 11.
     */
    public boolean canLoadMore(int index) {

        int lastNeeded  = actualValue + index + 1;
   
        // With no visible rows counted, one more row is checked.
        if (actualValue == 0)
            lastNeeded += 1;
        
        if (!endless) { // the table holds its last record: no row past it is needed
            lastNeeded = Math.min(pageIndex, lastNeeded);
        }  
     
        for (int i = index; i < lastNeeded; i++) {

            if (!isValidIndex(i))
                return true;

            RowEntry row = table.getItem(i);            
            if (row == null ||row.row == null || !row.visible){                
                return true;
            }
        }
        
        return false;
    }

    public void scrollToIndex(int rowIndex){
        scrollToRow(rowIndex);
    }

    protected boolean needsExtraRow(int currentIndex) {
        // Example: with 8 visible rows, after the initial load and in endless mode, index 8 gives
        // true and index 9 gives false.
        return !initialLoad && endless && currentIndex < actualValue + 1;
    }

    @Override
    protected int getTotalCount(){
        int totalCount = table.getItemsCount();
        // Example: endless, after the initial load, with 8 visible rows and pageIndex 5, the count
        // is 6 (one past the page index); in every other case it is the table's item count.
        return needsExtraRow(pageIndex) ? pageIndex + 1 : totalCount;
    }

    @Override
    protected int getLastIndex() {
        // Example: first visible index 20 and 8 visible rows give 27.
        return table.getFirstVisibleIndex() + actualValue - 1;
    }


    private boolean autoSize;
    private boolean allowDelete;

    public void setAutoSize(boolean autoSize) {
        this.autoSize = autoSize;
    }

    public void setAllowDelete(boolean allowDelete) {
        this.allowDelete = allowDelete;
    }
}
