/*
 * Holds the state behind a table control: the records in items, the view controls built for each
 * row and stored in its RowEntry, the selected index, the visible row count and the colors used to
 * paint rows. rebuildRow builds a row by creating one view control per record and storing the list
 * in the table item. It then hands the list to a UiUpdater, which applies it on the UI thread.
 * Single-row changes are queued in pendingRows by setIndex and setValue and drawn by flushPending,
 * while the updating flag makes flushPending redraw the whole page through refreshPage instead.
 * Subclasses supply scrolling, the alternate-row rule, the page index and the counts that
 * refreshPage uses.
 */
package com.torrazo.unipaas.gui.low;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import com.torrazo.controls.ColumnEditorBase;
import com.torrazo.controls.MgComboBox;
import com.torrazo.controls.RowEntry;
import com.torrazo.controls.TableControl;
import com.torrazo.editors.EditorCallback;
import com.torrazo.editors.EditorView;
import com.torrazo.unipaas.EventHub;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.HighlightMode;
import com.torrazo.unipaas.gui.RowMode;
import com.torrazo.unipaas.gui.TableKind;
import com.torrazo.util.AppLogger;
import com.torrazo.util.SystemUtils;

import Controls.com.torrazo.ColumnWidthDistributor;
import Controls.com.torrazo.Container;
import Controls.com.torrazo.ControlCollection;
import Controls.com.torrazo.DelegatingControl;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

// <summary>class to manage table controls</summary> 
public abstract class TableControlData extends ValueViewBase implements Container {

    protected TableControl table;
            
    /** data source object */
    protected com.torrazo.richclient.gui.Control source;

    /**
     * Last offset given to setScrollOffset; SwipeTableManager sets it to -1 before scrolling back
     * to the top.
     */
    protected int scrollOffset;
    /**
     * Set by setPageIndex in subclasses; SwipeTableManager compares it with the loaded row count
     * and caps rows with it.
     */
    protected int pageIndex;
    protected int scrollTarget;
    private int displayIndex;
    private int maxGroupIndex;
    /**
     * Re-entry guard for updateSelection, also set by SwipeTableManager while it adjusts rows.
     */
    protected boolean refreshing;
    /**
     * Records passed to the constructor; initGroups and rebuildRow walk them in this order, one
     * view control per record.
     */
    protected ArrayList     items;
    /**
     * One list per visible record, indexed by group number; refreshPage reads editors from them by
     * a row's offset from the top.
     */
    protected ArrayList[]   rowGroups;
    

    private Hashtable rowStates;
    private int groupCount;

    protected int []   groupIndexes;    // mapping array between row group index and a data row index
    
    private ControlCollection dataSource;    
    private ColumnWidthDistributor renderer; 
    private RowMode renderState;


    private int headerOffset;
    /** the number of rows shown in the table */
    protected int actualValue;
    /** the value (and the id of its control) waiting to be shown once the rows are drawn */
    protected Object pendingValue;
    protected int pendingId;
    /**
     * A value of 0 means no alternate color and turns isTableLayout off.
     */
    private int alternateColor = 0;
    private int alternateAlpha = 255;
    private int defaultColor = Color.BLACK;
    private int highlightColor = Color.BLACK;
    private int highlightAlpha = 255;
    private int backgroundAlpha = 255;
    private TableKind layoutMode;
    /**
     * Integer.MIN_VALUE stands for no selection; see hasNoSelection.
     */
    protected int selectedIndex;
    private int previousIndex;   // previously selected index
    
    /**
     * While set, flushPending redraws the whole page instead of the queued rows; refreshPage
     * clears it and many setters set it.
     */
    private boolean updating;
    private ColumnEditorBase activeEditor;  // implementor of EditorView


    /**
     * Carries row lists built by rebuildRow over to the UI thread.
     */
    UiUpdater uiUpdater = new UiUpdater(this);
    private Runnable refreshTask = new RowRefreshTask(this);
    private boolean pageLoaded ;
    TableControlWrapper styler;
    /**
     * Row indexes waiting for a redraw by flushPending.
     */
    protected ArrayList pendingRows;
    boolean includesFirst; // the rows start at the first record (SET_TABLE_INCLUDES_FIRST): none before it to load

    public boolean includesFirst() {
        return includesFirst;
    }

    /**
     * Forgets the rows waiting for a refresh.
     *
     * @return true when rows were waiting
     */
    public boolean clearPending(){
        // A null list counts as nothing waiting.
        boolean pending = pendingRows != null && !pendingRows.isEmpty();
        if (pending)
            pendingRows.clear();
        return pending;
    }


   public boolean isHighlightMode() {     
        // True for both background highlight modes; getRowBackground and getRowAlpha paint the
        // selected row differently only then.
        return (getHighlightMode() == HighlightMode.HIGHLIGHT_BACKGROUND || getHighlightMode() == HighlightMode.HIGHLIGHT_BACKGROUND_CONTROLS);
    }
   
   protected boolean isSelected(int itemPosition){
       // False for every index while no row is selected.
       return !hasNoSelection() && itemPosition == selectedIndex;
   }

   private boolean hasNoSelection() {
       return selectedIndex == Integer.MIN_VALUE;
   }
   
// <summary>Construct new TableManager object</summary> 
   protected TableControlData(TableControl sourceView, 
                              com.torrazo.richclient.gui.Control source, 
                              ArrayList srcCtrls, int length, int flags) {

       super(sourceView);
        this.table = sourceView;
        this.source = source;
        this.items  = srcCtrls;
        
        
        // Sized by the control count; scrollToRect uses it, and it is returned as the parent
        // container.
        renderer = new TableRectAction(length);           
        styler = new TableControlWrapper(table);
                
        // initialize controls collections
       setDataSource(new ControlCollection(length));
        
        // Not measured yet, so a first measured count of 0 or more counts as a change in
        // updateSelection.
        actualValue = -1;
        selectedIndex = Integer.MIN_VALUE;
        previousIndex = 0;

        setDisplayIndex(0);

        KeyMode.registerTable(source, 0, sourceView);
        layoutMode = TableKind.COLUMN;

        // Must run after items is set, since it sizes the group arrays from it.
        initGroups();      
                 
        pendingValue = null;
        pendingId = -1;

        // Starts marked for a full redraw, so the first flushPending goes through refreshPage.
        setUpdating(true);

        pageLoaded = false;
        pendingRows = new ArrayList();
                
        // Only bit 0x20 of flags is read here, to set the view's state flag.
        GuiUtils.setStateFlag(sourceView, (flags & 0x20) > 0);
   }
   
   private ColumnEditorBase createEditor(){
       return null;
   }

   private void initGroups(){
       // Each visible record gets the next group number and its position goes into groupIndexes;
       // hidden records get group -1, and maxGroupIndex becomes the largest 1-based record index
       // less one. Example: A visible with index 2, B hidden, C visible with index 1 gives
       // groupIndexes[0]=0, groupIndexes[1]=2, groupCount 2, maxGroupIndex 1.
       groupIndexes = new int[items.size()];
                     
       rowStates = new Hashtable();
       maxGroupIndex = -1;
               
       for (int i = 0; i < items.size(); i++) {
           com.torrazo.richclient.gui.Control rec = (com.torrazo.richclient.gui.Control)items.get(i);
           
           int groupIndex = isVisibleRow(rec) ? groupCount : -1; // negative groupIndex for invisible rows
           
           rowStates.put(rec, new RowState(this, groupIndex));
           
           if (isVisibleRow(rec)) {              
               groupIndexes[groupCount++] = i;
               
               int idx = rec.getIndex() -1;   // change to 0-based indexing                    
               if (idx > maxGroupIndex) 
                   maxGroupIndex = idx;
           }
       }
               
       // initialize group containers
       rowGroups = new ArrayList[groupCount];
       for (int i = 0; i < rowGroups.length; i++) {
           rowGroups[i] = new ArrayList();
       }

       activeEditor = createEditor();       
   
   }
 
   private void setDataSource(ControlCollection dataSource) {
       this.dataSource = dataSource;
   }
   
    /**
     * Redraws every row. It clears the queued rows and detaches editors from rows past the data,
     * then clears the updating flag and notifies the adapter before refocusing the current cell.
     */
    public void refreshPage() {

        if (!pageLoaded) // the first refresh makes the control itself visible
        {
            GuiUtils.setVisible(getTable(), true);
            pageLoaded = true;
        }
        

        int startRow = table.getFirstVisibleIndex();
        int totalCount = getTotalCount();
        
        int endRow = getLastIndex();     
        
        AppLogger.getInstance().logDevelopment("TableManager::refreshPage CALLED!!! topIndex=%d count=%d lastIndex=%d", startRow, totalCount, endRow);

        clearPending();
        for (int i = startRow; i <= endRow; i++) {
            if (i >= totalCount) {
                // unbind editor associations to rows beyond the data
                for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
                    // Offset from the top visible row, e.g. top 10 and row 12 give 2, used as the
                    // index into each group list.
                    int index = i - startRow;
                    if (rowGroups[groupIndex].size() > index){
                        ColumnEditorBase editor = (ColumnEditorBase) rowGroups[groupIndex].get(index);
                        if (editor != null)
                            editor.editor = null;
                    }
                }
            }
        }

        // With updating cleared, later flushPending calls redraw only queued rows.
        setUpdating(false);
        pendingRows.clear();
 
        getTable().getAdapter().notifyDataSetChanged();

        focusCurrentCell();
    }

    
    /**
     * Looks up the control behind the focused view's tag; when it belongs to this table and its
     * row view exists without focus, focus is requested for that view.
     */
    public void focusCurrentCell() {
        
        ControlProperties properties = (ControlProperties) TableViews.getFocusView(table).getTag();
        ViewKey detail = properties.getRichDetail();
        
        if (detail != null && detail.getForm() != null){            
            Object  ctrl = KeyMode.getControl(detail.getForm(), detail.getId());
            ViewControl viewControl = ctrl instanceof ViewControl ? (ViewControl) ctrl : null;
            if (viewControl != null && viewControl.getContainer() == this){
                View cell = viewControl.findRowView();
                if (cell != null && !cell.isFocused())
                    TableViews.requestFocus(cell);               
            }            
        }
    }


   public void onPositionChanged(int from, int to) {
       SystemUtils.requireTrue(false);
   }

   public boolean isUpdating() {
       return updating;
   }

   public void setUpdating(boolean val) {
       updating = val;
   }
   
   /**
    * A row whose controls are not built (null) is left as it is.
    */
   public void setRowCellsEnabled(RowEntry entry, boolean isActive) {   
       IndexedArrayList row = entry.row;

       if (row != null) {
            for (DelegatingControl ctrl : (Iterable<DelegatingControl>) row){
                ctrl.setActive(isActive);
            }
       }
   }

    /**
     * Stored for getMaxDepth, passed to the table control, and the table is marked for a full
     * redraw.
     */
    public void setDisplayIndex(int value) {
        displayIndex = value;
        table.setDisplayIndex(value);        
        setUpdating(true);
    }

// <summary>Applies the row alpha to every cell and refreshes the page</summary> 
    public void enableRows() {
        for (int i = 0; i < table.getItemsCount(); i++) {
            // Alpha is off only for the selected row under HIGHLIGHT_BACKGROUND_CONTROLS; every
            // other row gets it.
            boolean alpha = !(i == selectedIndex && getHighlightMode() == HighlightMode.HIGHLIGHT_BACKGROUND_CONTROLS);

             RowEntry ri = table.getItem(i);

            // Rows whose controls are not built are skipped.
            if (ri.row == null)
                continue;

            for (DelegatingControl ctrl : (Iterable<DelegatingControl>) ri.row) {            
                if (ctrl instanceof ViewControl)
                    ((ViewControl)ctrl).applyAlpha(alpha);
            }
            
        }

        refreshPage();
    }

    
// <summary>Refreshes the font of every cell and the page</summary> 
    public void resetRows() {
        for (int i = 0; i < table.getItemsCount(); i++) {

            RowEntry rowEntry = table.getItem(i);
            
            if (rowEntry.row == null)
                continue;
            
            for (DelegatingControl ctrl : (Iterable<DelegatingControl>) rowEntry.row){
                if (ctrl instanceof ViewControl)
                    ((ViewControl)ctrl).refreshFont();
            }
        }
        
        refreshPage();
    }
    
    
// <summary>Clears the checked flag of every loaded row</summary> 
    public void clearCheckedRows() {
        for (int i = 0; i < table.getItemsCount(); i++){
            RowEntry record = table.getItem(i);
            if (record.row != null)
                record.visible = false;
        }
    }

 
    void refreshRowView(View v, int i) {
        // Rebinds the view only for an index within the adapter's count whose row list is flagged
        // modified.
        if (i < table.getAdapter().getCount()) {
           IndexedArrayList row = (IndexedArrayList) table.getAdapter().getItem(i);

           if (row.modified)
               table.getAdapter().bindRow(i, (RelativeLayout) v, row);
        }
    }

    public void refreshRowAt(int i) {
        if (!isValidIndex(i))
            return;

        RowEntry rowEntry = table.getItem(i);
        
        // Converts the data index to a child position in the list, e.g. first visible 10 and index
        // 13 give child 3; rows out of view are left alone.
        int pos = i - table.getListView().getFirstVisiblePosition();
        if (pos >= 0 && pos < table.getListView().getChildCount()) {
             refreshRowView(table.getListView().getChildAt(pos), i);
        }
    }
    
    
    public void flushPending(boolean now) {
        // A full redraw when one is marked or asked for; otherwise only the queued rows are
        // redrawn.
        if (isUpdating() || now) { // delayed or immediate refresh requested
            refreshPage();
            return;
        }
        
        // Copies the queue before clearing it, so refreshRowAt works on a snapshot.
        ArrayList rows = new ArrayList(pendingRows);
        if (pendingRows.size() > 0)
            clearPending();
                
        for (Integer idx : (ArrayList<Integer>) rows) {
          refreshRowAt(idx);
        }
        
        // Posts the UI update task once any row was redrawn.
        if (rows.size() > 0) 
            uiUpdater.postUpdate();
        
        pendingRows.clear();        
    }
   
   @Override
   public void setIndex(int rowIndex) {
       if (!pendingRows.contains(rowIndex)) // avoiding duplicate refreshes of the same row
           pendingRows.add(Integer.valueOf(rowIndex));      
   }

   public void scrollToRect(int currentIdx, int columnIndex, Rect rc) {
        renderer.distribute(table, getControls().getControls(), currentIdx, columnIndex, rc, true, maxGroupIndex);        
   }

   @Override
   public ColumnWidthDistributor getParentContainer() {
       return renderer;
   }
   
// <summary>Sets the active state of the row's cells</summary>
   public void updateRow(int rowIndex, boolean refreshControl) {
 
       // Builds the row's controls first when none exist, then sets their active state from
       // refreshControl.
       if (!isValidIndex(rowIndex)) {
           return;
       }

       if (table.getItem(rowIndex).row == null)
           rebuildRow(rowIndex);
       RowEntry rowEntry = table.getItem(rowIndex);
       setRowCellsEnabled(rowEntry, refreshControl);
   }

    @Override
   public int getMaxDepth() {
       return displayIndex;
   }

    @Override
    public ControlCollection getControls() {
        return dataSource;
    }
  
    public View createCellView(ViewControl ctrl){

        // Only table cells may be passed here.
        SystemUtils.requireTrue(ctrl.isTableCell());

        if (activeEditor == null) {
            activeEditor = createEditor();
        }

        // Becomes true when the editor's current view already shows a control of the same type as
        // ctrl, so bindCell keeps that view instead of creating one.
        boolean reuseEditor = false;

        // associate editor with view
        View view = TableViews.getFocusView(table);
        ((ControlProperties)view.getTag()).editor = activeEditor;

        if (activeEditor != null){           
            View editor = activeEditor.getView();
            if (editor != null){
                ViewKey key = KeyMode.getViewKey(editor);
                if (key != null && (key.getForm().getCtrlType() == ctrl.getForm().getCtrlType())){
                    reuseEditor = true;                
                }
            }
         
            // mark combo boxes dirty so their view is refreshed
            if (ctrl instanceof ComboBoxControl  && editor instanceof MgComboBox){
               ((ComboBoxControl)ctrl).setDirty(true);
            }
            
            // The third argument is true when the view cannot be reused, which makes bindCell
            // create a new view.
            bindCell(ctrl, activeEditor, !reuseEditor, true);

            if (!reuseEditor && ctrl instanceof ComboBoxControl){
                ((ComboBoxControl)ctrl).setDirty(true);
            }
            
            // bindCell may have given the editor another view, so it is read again before the
            // combo box check.
            editor = activeEditor.getView();
            if (ctrl instanceof ComboBoxControl  && editor instanceof MgComboBox){
               ((ComboBoxControl)ctrl).setDirty(true);
            }
            
            // Queues the control's row for a redraw.
            setIndex(ctrl.getOrder());
            return activeEditor.getView();
        }

        return null;
    }

    /**
     * With reuse true, a new view is created from the form and bound to ctrl at the end; otherwise
     * the editor's current view is used. The view is registered under the form and row order, then
     * the editor gets its column data, callback, view and row index before ctrl draws into it.
     */
    public void bindCell(ViewControl ctrl, ColumnEditorBase editor, boolean reuse, boolean render){
       
        View view;
        if (reuse)
            view = createView(ctrl.getForm());
        else
            view = editor.getView();

        ControlRegistry.getInstance().attach(ctrl.getForm(), ctrl.getOrder(), view);

        int i = ctrl.getOrder();       
        editor.setColumn(getControls().getControlData(((PositionedControl)ctrl.getDelegate()).getIndex()));
        editor.editor = (EditorCallback) ctrl.getDelegate();
        editor.setView(view);
        editor.rowIndex = i;

        ctrl.refreshView(view, isSelected(i), render);
        // Without render, the editor is left deactivated.
        if (!render){
            editor.deactivate();
        }
              
        if (reuse)
            ctrl.bindView(view);
    }


    public TableControl getTable(){
        return table;
    }

    public TableRowControl getRow(int selectedIndex) {
        return (TableRowControl) getControls().getControlAt(selectedIndex);
    }

    public abstract void scrollToRow(int idx);
    public abstract boolean isAlternateRow(int idx);

    public int getSelectedIndex() {
        return selectedIndex;
    }
    
    /**
     * Also marks the table for a full redraw and passes the offset on as the scroll target.
     */
    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
        setUpdating(true);

        setScrollTarget(scrollOffset);
    }

    /**
     * Does nothing here; SwipeTableManager overrides it to scroll the table control.
     */
    public void setScrollTarget(int target){
    }

    public abstract void setPageIndex(int count);
        
    @Override
    public void detachEditor() {
        
        // Disposes every row control before the base detaches the editor.
        for (int i = 0; i < getControls().size2(); i++) {
            ((TableRowControl) getControls().getControls().get(i)).dispose();
        }
         
        super.detachEditor();
    }

    @Override
   public ColumnEditorBase getEditor(){
       return activeEditor;
   }
   
   /**
    * Keeps the offset here and on the table control, remeasures row heights, notifies the adapter
    * and recomputes the visible rows.
    */
   public void setHeaderOffset(int value){
       headerOffset = value;
       
       table.refreshRowHeight(true);
       
       table.headerOffset = value;
       
       getTable().getAdapter().notifyDataSetChanged();

       updateSelection();
   }
   
   public int getHeaderHeight(){
       int ret = 0;
       
       // Example: a header layout 40 px high with an offset of 8 gives 48.
       ret += table.getTableHeaderLayout().getHeight()+headerOffset;
       
       return ret;
   }

    @Override
   public void setValue(int index){
       // Queues the old and new selected rows for a redraw and invalidates their child views when
       // they are on screen.
       selectedIndex = index;

        // The row losing the selection is queued unless it is already waiting.
        if (previousIndex != Integer.MIN_VALUE && !pendingRows.contains(previousIndex))
            pendingRows.add(Integer.valueOf(previousIndex));
       if (!hasNoSelection())
            pendingRows.add(Integer.valueOf(selectedIndex));
        int topIdx = getTable().getListView().getFirstVisiblePosition();
        // Only rows past the top visible row and before top plus the visible count have a child
        // view here, e.g. top 10, 6 rows and selected 12 give child 2.
        if (selectedIndex > topIdx && selectedIndex < actualValue + topIdx){
            View view = getTable().getListView().getChildAt(selectedIndex - topIdx);                        
            if (view != null)
                view.invalidate();           
        }
        if (previousIndex > topIdx && previousIndex < actualValue + topIdx){
            View view = getTable().getListView().getChildAt(previousIndex - topIdx);
            if (view != null)
                view.invalidate();
        }        
        
        // Kept so the next call can redraw the row that loses the selection.
        previousIndex = selectedIndex;
   }

    @Override
    public int getTopOffset() {
        // The table's header offset less its top offset.
        return table.headerOffset - table.topOffset;
    }

    @Override
    public int getTopIndex() {
        return table.getFirstVisibleIndex();
    }

    protected abstract int getTotalCount();
    protected abstract int getLastIndex();

    public void onRowsChanged(int leftCol, int rightCol) {
        SystemUtils.requireTrue(false);
    }
    
   public void setLayoutMode(int layoutMode) {
       TableKind theChoice = TableKind.fromValue(layoutMode);
       if (theChoice != this.layoutMode){
           this.layoutMode = theChoice;
           
       }
   }

   public boolean isTableLayout(){
       // Needs TableKind.TABLE and a nonzero alternate color; SwipeTableManager.isAlternateRow
       // depends on it.
       boolean tableLayout = layoutMode == TableKind.TABLE && alternateColor != 0;
       return tableLayout;
   }

    /**
     * The color's alpha is kept in highlightAlpha, which getRowAlpha uses for the selected row.
     */
    public void setBackgroundColor(MgColor color) {
        styler.setBackgroundColor(GuiUtils.applyFlag(color, false));
        highlightAlpha = color.getAlpha();
    }

    /**
     * getRowAlpha uses the alternate alpha for alternate rows; the rows are redrawn at once.
     */
    public void setAlternateColor(MgColor color) {
        alternateColor = GuiUtils.applyFlag(color, false);
        alternateAlpha = color.getAlpha();
        getTable().refreshRows();
    }
    
    public void setHighlightMode(HighlightMode highlightMode) {       
        styler.setHighlightType(highlightMode);
    }

    public HighlightMode getHighlightMode() {
        return styler.getHighlightType();
    }
    
    /**
     * Queues the selected row, if any, so it is drawn with the new color.
     */
    public void setHighlightColor(MgColor color) {
        styler.setPrimaryColor(GuiUtils.applyFlag(color, false));
        backgroundAlpha = color.getAlpha();

        highlightColor = styler.getPrimaryColor();

        if (!hasNoSelection())
            setIndex(selectedIndex);
    }
    
    public int getDefaultColor(){
        return  styler.getPrimaryColor();
    }

    public void setGroupIndex(com.torrazo.richclient.gui.Control rec, int index) {
        ((RowState) rowStates.get(rec)).groupIndex = index;
    }

    protected int getRowBackground(int rowIndex, boolean unselect) {
        // Alternate rows take the alternate color and others the table background. A table
        // background whose alpha is not 0xFF gives 0 instead. The selected row, when unselect is
        // set under a background highlight mode, takes the styler's background color.
        int inheritedColor = isAlternateRow(rowIndex) ? alternateColor : GuiUtils.applyFlag(getTable().getBackgroundColor(), true);
        int defaultColor = 0;
        int ret = getTable().getBackgroundColor() != null && getTable().getBackgroundColor().getAlpha() != 0xFF ? defaultColor : inheritedColor;

        if (unselect && isSelected(rowIndex)) {
            if (isHighlightMode())
                ret = styler.getBackgroundColor();
        }

        return ret;
    }
    

    protected int getRowAlpha(int rowIndex, boolean inactive){
        // Starts opaque. Alternate rows take alternateAlpha, and others the table background's
        // alpha when one is set. With inactive set under a background highlight mode, the selected
        // row takes highlightAlpha.
        int alpha = 0xFF;
        if (isAlternateRow(rowIndex)) {
            alpha = this.alternateAlpha;
        } else if (getTable().getBackgroundColor() != null) {
            alpha = getTable().getBackgroundColor().getAlpha();
        }

        if (inactive && isSelected(rowIndex)) {
            if (isHighlightMode()) {
                alpha = highlightAlpha;
            }
        }


        return alpha;
    }
    
    protected boolean isValidIndex(int i) {
        // Valid indexes run from 0 to the item count less one.
        return i < table.getItemsCount() && i >= 0;
    }

    // Recomputes the number of visible rows; returns true when it changed
    public boolean updateSelection() {
        boolean changed = false;
        // Skips when there are no controls, when the first one is null, or when a recompute is
        // already under way.
        if (getControls().size2() != 0 && getControls().getControls().get(0) != null && !refreshing) {
            refreshing = true;
            // Before layout only row heights are refreshed; once layout is ready the visible row
            // count itself is recomputed.
            if (table.layoutReady) {
                table.refreshVisibleRowCount();
            } else {
                table.refreshRowHeight(false);
            }
            int visibleRows = table.getVisibleRowCount();
            // A changed count marks the table for a full redraw, e.g. going from 6 to 8 rows
            // returns true.
            if (visibleRows != actualValue) {
                setUpdating(true);
                actualValue = visibleRows;
                changed = true;
            }
            refreshing = false;
        }
        return changed;
    }
    

// <summary>Resolves the color of a cell for the current selection state</summary>
    public int resolveCellColor(ViewControl vc, boolean unselect, View container) {
        boolean unselected = unselect;
        // Disabled cells are gray and others use their own background. With unselect set under
        // controls highlighting, text and label cells take the styler's primary color, except the
        // focused cell while it is visible.
        int unColor = GuiUtils.applyFlag(vc.getBgColor(), false);
        int color;

        if (vc.getEnabled() == false)
            color = Color.GRAY;
        else
            color = unColor;
       
        if (unselected && getHighlightMode() == HighlightMode.HIGHLIGHT_BACKGROUND_CONTROLS && (vc.getForm().isText() || vc.getForm().isLabel())) {
            if (vc != getFocusedCell() || !vc.getVisible())
                color = styler.getPrimaryColor();
        }
        
        return color;
     } 

    public void onSelectionChanged(boolean value) {
    }
    
    public void onRenderStateChanged(RowMode parentRenderState) {
    }

    public RowMode getRenderState(){
        return renderState;
    }
    
// <summary>Adds a row control at the given position</summary>
    public TableRowControl addItem(com.torrazo.richclient.gui.Control rec, int index) {
        // The control is placed at index, with the table's visibility passed along.
        TableRowControl viewControl = new TableRowControl(this, rec, index);
        getControls().setControl(viewControl, index, table.isTableVisible());
        return viewControl;
    }

    // Moves a row control before another one and reports the new control order
    public void moveControl(TableRowControl moved, TableRowControl target) {
        // moved is removed first so the target's index is read after the shift, e.g. A B C with C
        // moved before A gives C A B; target must be in the collection.
        getControls().getControls().remove(moved);
        int indexOf = getControls().getControls().indexOf(target);
        getControls().getControls().add(indexOf, moved);
        // Flattens the children of each row control, in the new order, for the event hub.
        ArrayList list = new ArrayList();
        Iterator iterator = getControls().getControls().iterator();
        while (iterator.hasNext()) {
            for (com.torrazo.richclient.gui.Control ctrl : (ArrayList<com.torrazo.richclient.gui.Control>) ((TableRowControl) iterator.next()).getChildren()) {
                list.add(ctrl);
            }
        }
        // An exception from the reorder is printed and not passed on.
        try {
            EventHub.reorderControls(source, list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
// <summary>Builds the view controls of a row and posts it to the UI thread</summary>
    public void rebuildRow(int index) {
        
        // One list per control group; each record's 1-based index picks its group list, so it must
        // lie between 1 and size2.
        IndexedArrayList [] groupCache = new IndexedArrayList[getControls().size2()];
            
        for (int i = 0; i < getControls().size2(); i++) {
            groupCache[i] = new IndexedArrayList();
        }

        IndexedArrayList recs = new IndexedArrayList(); //flat list of the view controls of the row

        for (int i = 0; i < items.size(); i++) {
            com.torrazo.richclient.gui.Control ci = (com.torrazo.richclient.gui.Control) items.get(i);
            int groupIndex = ci.getIndex() - 1;
            ViewControl vc = ViewControl.createControl(ci.getCreateType(), ci, table, index, groupIndex);

            if (vc instanceof LineControl)  // Don't add controls of the line type
                continue;
                      
            // Registers the control under its record and row index.
            KeyMode.registerControl(ci, index, vc);

            recs.add(vc);
            groupCache[groupIndex].add(vc);
        }

        // The row index and modified flag let refreshRowView rebind the row and let UiUpdateTask
        // decide whether to notify the adapter.
        recs.selectedIndex = index;
        recs.modified = true;
        // A row at or past the end gets its table item inserted first.
        if (getTable().getItemsCount() <= index)
            getTable().insertItem(index);
        getTable().getItem(index).row = recs;
        // Hands the list to the UI thread, which sets it as the table's data source.
        uiUpdater.setPending(recs);

        uiUpdater.postUpdate();
    }

     public com.prirara.java.elemnts.Bounds getCellBounds(int row, int column) {
        int id = getControls().getControlId(row);
        com.prirara.java.elemnts.Bounds rc = new com.prirara.java.elemnts.Bounds(0, 0, 0, 0);        
     
        // Empty bounds are returned for a negative column or control id.
        if (column >= 0 && id >= 0 ) {
            rc = table.getColumnBounds(id, column);
        } 
        
        return rc;
    }

    public ArrayList getItems() {
        return items;
    }

    /**
     * Releases each cell's view before giving the list back to the table control.
     */
    public void recycleRow(RowEntry rowEntry) {
        IndexedArrayList row = rowEntry.row;

        if (row != null) {
            for (DelegatingControl ctrl : (Iterable<DelegatingControl>) row){
                ((ViewControl) ctrl).releaseView();
            }

            getTable().recycleRow(row);
        }
    }
    
    public void releaseRow(int i) {
        if (!isValidIndex(i)) 
            return;

        RowEntry rowEntry = table.getItem(i);
 
        recycleRow(rowEntry);
        // Marks the row as not built, so updateRow rebuilds it next time.
        rowEntry.row = null;
    }

    /**
     * Returns null when the focused view has no detail or form, or when its control is not a
     * ViewControl.
     */
    public ViewControl getFocusedCell(){
                
        ControlProperties properties = (ControlProperties) TableViews.getFocusView(table).getTag();
        ViewKey detail = properties.getRichDetail();
        
        if (detail != null && detail.getForm() != null){            
            Object e = KeyMode.getControl(detail.getForm(), detail.getId());
            if (e instanceof ViewControl)
                return (ViewControl) e;
        }        
        return null;
    }
    

    public void markRowChecked(int i) {
        if (!isValidIndex(i)) 
            return;
        
               
        // Sets the entry's visible flag, which canLoadMore checks and clearCheckedRows clears.
        table.getItem(i).visible = true;
    }

    public ArrayList getRows() {       
        return getControls().getControls();      
    }
    
    private boolean isVisibleRow(com.torrazo.richclient.gui.Control rec){
        return !TableViews.isHidden(rec);
    }

    /**
     * When the editor's view has focus, moves the editor and its view key to the selected row; a
     * selection must exist then.
     */
    public void syncSelection() {
        if (activeEditor != null) { 
            View activeView = activeEditor.getView();
            if (activeView != null && activeView.isFocused()){
                SystemUtils.requireTrue(!hasNoSelection());
                activeEditor.rowIndex = selectedIndex;                
                ViewKey key = KeyMode.getViewKey(activeView);
                
                if (key != null)
                    key.setId(selectedIndex);
            }
        }
    }

    @Override
    public boolean isVisible() {
        return table.isTableVisible();
    }


    private int frozenTopRows;
    private int frozenBottomRows;
    private int rowHeight;
    private int rowStyle;
    private int selectionMode;
    private boolean editable;
    private int horizontalScroll;
    private int verticalScroll;
    private boolean showGrid;

    public void setFrozenTopRows(int rows) {
        frozenTopRows = rows;
    }

    public void setFrozenBottomRows(int rows) {
        frozenBottomRows = rows;
    }

    /**
     * Inserts rows into the table.
     */
    public void addRange(int start, int count) {
        // Inserts at increasing positions so the new rows keep their order.
        for (int i = 0; i < count; i++)
            table.insertItem(start + i);
        setUpdating(true);
    }

    /**
     * Removes rows from the table.
     */
    public void removeRange(int start, int count) {
        // Removes from the highest index down so removals do not shift rows still to be removed,
        // e.g. start 4 and count 3 remove 6, 5, then 4.
        for (int i = count - 1; i >= 0; i--)
            table.removeItem(start + i);
        setUpdating(true);
    }

    public void scrollToTop() {
        scrollToRow(0);
    }

    public void scrollToBottom() {
        // Held at 0 for an empty table.
        scrollToRow(Math.max(0, getTotalCount() - 1));
    }

    public void setRowHeight(int height) {
        rowHeight = height;
        table.refreshRowHeight(false);
    }

    public void setRowStyle(int style) {
        rowStyle = style;
    }

    /**
     * Shows the sort mark on the header of a column.
     */
    public void setColumnSortMark(int column, boolean ascending) {
        // Only a column within the table's column count is refreshed.
        if (column >= 0 && column < table.getColumnsCount())
            table.refreshColumns(column);
    }

    public void setSelectionMode(int mode) {
        selectionMode = mode;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setHorizontalScroll(int mode) {
        horizontalScroll = mode;
    }

    public void setVerticalScroll(int mode) {
        verticalScroll = mode;
        // Any nonzero mode turns smooth scrollbars on.
        table.setSmoothScrollbarEnabled(mode != 0);
    }

    public void setShowGrid(boolean show) {
        showGrid = show;
        table.setLineDividers(show);
    }

    public void setTopIndex(int index) {
        scrollToRow(index);
    }

    /**
     * The rows are shown again from their records: each row in view is asked for again (TableListScrollListener).
     */
    public void invalidate() {
        clearCheckedRows(); // each row is shown again from its record
        // invalidateViews makes the list redraw all its child views.
        table.getListView().invalidateViews();
    }

    /**
     * @return the view that shows the control in the current row, or null
     */
    public View getView(ViewControl control) {
        return control.findRowView();
    }

    private int[] columnWidths;

    public void setColumnWidths(int[] widths) {
        columnWidths = widths;
    }

    public int[] getColumnWidths() {
        return columnWidths;
    }

    /**
     * @return the kind of the table (TableKind: 1 columns, 2 grid)
     */
    @Override
    public int getType() {
        return layoutMode == TableKind.TABLE ? 2 : 1;
    }

    /**
     * @return the number of controls of a row
     */
    @Override
    public int getSize() {
        return getControls().size2();
    }

    /**
     * @return the row (column of controls) at the index given
     */
    public com.torrazo.controls.TableRow getColumn(int index) {
        return getRow(index).rowControl;
    }

    public TableRowControl getRowControl(int index) {
        return getRow(index);
    }

    /**
     * @return true when the table takes no input
     */
    public boolean isDisabled() {
        return !table.isEnabled();
    }

    /**
     * @return true when the selected row is highlighted
     */
    public boolean isHighlightEnabled() {
        return getHighlightMode() != HighlightMode.HIGHLIGHT_NONE;
    }

    public ViewControl getFocusedControl() {
        return getFocusedCell();
    }

    /**
     * @return the color of the frame drawn around the selected row
     */
    public int getBorderColor() {
        return styler.getPrimaryColor();
    }
}
