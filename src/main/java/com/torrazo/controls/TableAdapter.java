package com.torrazo.controls;

import Controls.com.torrazo.DelegatingControl;
import Controls.com.torrazo.support.BorderedView;
import Controls.com.torrazo.support.IBorder;
import Controls.com.torrazo.support.ICornerRadius;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import com.prirara.java.elemnts.Bounds;
import com.torrazo.core.CoreApplication;
import com.torrazo.core.R;
import com.torrazo.richclient.gui.ComboRichEditor;
import com.torrazo.unipaas.gui.HighlightMode;
import com.torrazo.unipaas.gui.ScrollDirection;
import com.torrazo.unipaas.gui.low.ComboBoxControl;
import com.torrazo.unipaas.gui.low.ControlRegistry;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.gui.low.IndexedArrayList;
import com.torrazo.unipaas.gui.low.PositionedControl;
import com.torrazo.unipaas.gui.low.SwipeTableManager;
import com.torrazo.unipaas.gui.low.TableRowControl;
import com.torrazo.unipaas.gui.low.TextBoxBorder;
import com.torrazo.unipaas.gui.low.ViewControl;
import com.torrazo.unipaas.gui.low.ViewKey;
import com.torrazo.util.AppLogger;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Binds IndexedArrayList rows to row views built from their controls, and requests more rows at
 * the list edges.
 */
public class TableAdapter extends ArrayAdapter {

	// The table this adapter supplies rows to.
	TableControl table;
	/**
	 * Last touch on any row. The row click listener passes it along with the mouse-down event.
	 */
	MotionEvent lastTouchEvent;
	int position = 0;
	public int selectedPosition = -1;
	public boolean loadPending;

	Context context;

	// Click listener that is shared to all the rows in the table.
	View.OnClickListener onRowClickListener = new TableRowClickListener(this); 
	
	View.OnLongClickListener onRowLongClickListener = new TableRowLongClickListener(this);

	View.OnTouchListener onRowTouchListener = new TableRowTouchListener(this);

	// keep the controlManager reference in order not to grab it again and again
	SwipeTableManager controller = null;

	public TableAdapter(Context context, int rowResId, ArrayList objects) {
		super(context, rowResId, objects);
		this.context = context;
	}

	/**
	 * Removes the other rows that have the same selected index as the row
	 * just added to the local data array.
	 * 
	 * @param newRow
	 */
	private void removeDuplicateRows(AtomicReference newRow) {
		// Get selected row index
		int selectedIndex = ((IndexedArrayList) newRow.get()).selectedIndex;

		// Check if there is another row with the same selectedRow index.
		// If exists, remove the duplicated row.
		
		for (int i = 0; i < table.items.size(); i++) {
			// Keeps only newRow among rows with its selectedIndex. The test is by identity, so an
			// equal but distinct row is removed.
			IndexedArrayList row = (IndexedArrayList) table.items.get(i);
			if (row.selectedIndex == selectedIndex) {
				if (row != newRow.get()) {
					table.items.remove(i);
					// Steps back so the element that shifted into slot i is checked too.
					i--;
				}
			}
		}

	}

	/**
	 * Determines if a row in the local data array is defined for the specified
	 * position.
	 * 
	 * @param position
	 *            - the index being checked for a possible row.
	 * @return true if a row in the local data array exists in the passed
	 *         position index.
	 */
	private boolean hasRowAt(int position) {
		boolean result = false;
		// Any exception from get, such as an out-of-range index, means there is no row there.
		try {
			table.items.get(position);
			result = true;
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * Fetches the selection manager attached to the parent table.
	 * 
	 * @return the selectionManager instance attached to this adapter.
	 */
	private SwipeTableManager getController() {
		// Looked up once from the table and cached.
		if (controller == null) {
			controller = (SwipeTableManager) GuiUtils.getControlManager(table);
		}
		return controller;
	}

	/**
	 * Check if we have reached one of the boundary of the currently displayed
	 * rows, if yes retrieve more rows if necessary
	 * 
	 * @param position
	 */
	public void  loadMoreIfAtEdge(int position) {
	    
		// fetchEnabled is cleared first, so getView does not schedule the same load again.
		if(position==getCount()-1 && canLoadNext()){
			if (table instanceof TableControl){
				table.fetchEnabled = false;
				//load rows next
				AppLogger.getInstance().logDevelopment("TableAdapter::GetMoreRows  NEXT, Index+1=%d",
						position + 1);
				((TableControl)table).scheduleScroll(position + 1, ScrollDirection.SCROLL_FORWARD);
			}
		}
		// Position 0 asks for earlier rows at index -1. With a single row, both loads can be
		// scheduled in one call.
		if(position==0 && canLoadPrevious()){
			if(table instanceof TableControl){
				table.fetchEnabled=false;
				//load rows previous
				AppLogger.getInstance().logDevelopment("TableAdapter::GetMoreRows  PREVIOUS, Index-1=%d",
						position - 1);
				((TableControl)table).scheduleScroll(position- 1, ScrollDirection.SCROLL_BACKWARD);				
			}
		}
	}

	/**
	 * Changes cell backgrounds only for views registered with a ComboRichEditor form.
	 */
	public void updateHighlight(int position, View view, ViewControl control) {
		SwipeTableManager controlManger = this.getController();
		ViewKey info = ControlRegistry.getInstance().findControlInfo(view);
		ComboRichEditor richEdit = null;
		if(info != null){
			richEdit = (ComboRichEditor) info.getForm();
		}
		
		if(richEdit != null) {
			try {
				ViewControl customControl = control;
				// In a selected row, text, label and combo cells are repainted unless the cell is
				// the focused control of an active editor that is editing.
				if (controlManger.isSelected(position)) {
					if (control.getForm().isText() || control.getForm().isLabel() ||
							control.getForm().isCombo()
							) {
						if (!richEdit.isActive() || !richEdit.isEditing(false, false) || control != controlManger.getFocusedControl()) {
							if (controlManger.getHighlightMode() == HighlightMode.HIGHLIGHT_BACKGROUND_CONTROLS) {
								// A bordered view gets its default background back only when its
								// control has a non-system back color. Other views become
								// transparent.
								if (view instanceof BorderedView) {
									if (control.getBgColor() != null && !control.getBgColor().isSystemColor())
										GuiUtils.setBackgroundCompat (view, customControl.getDefaultBackground());
								} else {
									view.setBackgroundColor(Color.TRANSPARENT);
								}
							} else if (controlManger.getHighlightMode() == HighlightMode.HIGHLIGHT_BACKGROUND) {
								// Paints the row's effective color together with the control's
								// border color, width and corner radius.
								if (controlManger.isHighlightEnabled()) {
									GuiUtils.setBackgroundCompat (
											view,
											new CustomBackgroundDrawable(
													controlManger.getEffectiveBackground(position, false),
													controlManger.getEffectiveAlpha(position, false),
													GuiUtils.applyFlag(((IBorder)control).BorderColor(), true), 
													((ICornerRadius)control).CornerRadius(),
													((IBorder)control).BorderWidth(),
													view
													));
										
								}
							}
						}
					}
				} else if (controlManger.isHighlightEnabled()) {
					// In an unselected row, text and label cells are reset while highlighting is
					// on.
					if (control.getForm().isText() || control.getForm().isLabel()) {
						if (view instanceof BorderedView) {
							GuiUtils.setBackgroundCompat (view, customControl.getDefaultBackground());
						} else {
							view.setBackgroundColor(Color.TRANSPARENT);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Does the actual mapping from the data source to the data view.
	 * 
	 * @param position
	 *            of the data item.
	 * @param view to receive the mapped data.
	 * @param row
	 *            object retrieved from the data source.
	 */
	public void bindRow(int position, RelativeLayout view, IndexedArrayList row) {
		//check if the view was disposed during refresh
		if(view.getChildCount()==0) return;
		
		
		SwipeTableManager controlManger = this.getController();
		int controlsCount = view.getChildCount();
		// The order comes from the first element, so row must not be empty.
		int order = ((DelegatingControl) row.get(0)).getOrder();
		Integer bgColor = controlManger.getEffectiveBackground(order, true);
		Integer alpha = controlManger.getEffectiveAlpha(order, true);
		// If there is no effective background, the table's own color is used.
		bgColor = bgColor != null ? bgColor : GuiUtils.applyFlag(table.getBackgroundColor(), true);
		//apply background color to row; a frame is drawn around the selected row in frame highlight mode.
		if(controlManger.getHighlightMode()==HighlightMode.HIGHLIGHT_FRAME && controlManger.isSelected(position))
			GuiUtils.setBackgroundCompat (view, 
					new CustomBackgroundDrawable(bgColor, 
							alpha,
							controlManger.getBorderColor(),
							0,1,view));
		else
			GuiUtils.setBackgroundCompat (view, 
					new CustomBackgroundDrawable(bgColor, alpha, controlManger.getBorderColor(), 0,0, view));

		//perform data binding for each component
		for (int i = 0, j = 0; i < row.size() && controlsCount > 0; i++, j++) {
			// i and j advance together, so control i binds to child j. A missing child returns
			// null and leaves that control unbound.
			View field = view.getChildAt(j);
			
			ViewControl control = (ViewControl) row.get(i);
			TableRowControl rowInfo =  controlManger.getRowControl(((PositionedControl)control.getDelegate()).getIndex());
			if(field != null) {
				if (!rowInfo.isVisible()) {
					field.setVisibility(View.INVISIBLE);
				} else {
					field.setVisibility(View.VISIBLE);
				}

				// A reused view is unbound from its previous control before it is attached to this
				// one.
				if(field.getTag()!=null)
				    ControlRegistry.getInstance().unbind(field);
				    
				ControlRegistry.getInstance().attach(
									control.getForm(), 
									control.getOrder(), 
									field);

				// A combo is marked dirty whenever it has items.
				if (control instanceof ComboBoxControl) {
                    boolean isDirty = false;
                    if (((ComboBoxControl) control).getItems() != null)
                        isDirty = true;
					((ComboBoxControl)control).setDirty (isDirty);
					
				}

				// The view for a TextBoxBorder control must be an MgTextBox, or the casts below
				// fail.
				if(control instanceof TextBoxBorder ) {
					((MgTextBox)field).setEditDialogEnabled (((TextBoxBorder)control).isEditDialogEnabled());
					if(((TextBoxBorder)control).getHint()!="")
						((MgTextBox)field).setHint(((TextBoxBorder)control).getHint());
				    ((MgTextBox)field).setImeOptions(EditorInfo.IME_ACTION_NEXT);
					MgTextBox test = ((MgTextBox)field);
					control.applyToTextBox(test); // the cell shows its text
			    }


				// The placement becomes the view's size and its left and top margins inside the
				// row.
				Bounds helper = control.getPlacement();
				int boundLeft = helper.getX();
				int boundTop = helper.getY();
				int boundWidth = helper.getWidth();
				int boundHeight = helper.getHeight();


				// The cast requires the view to carry RelativeLayout params.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) field.getLayoutParams();
				params.width = boundWidth;
				params.height = boundHeight;
				params.leftMargin = boundLeft;
				params.topMargin = boundTop;

				field.setLayoutParams(params);
				
				// controller is the field that getController() filled above, so it is not null
				// here.
				control.applyColors(field, controller.resolveCellColor(control, !controller.isSelected(position), field));	
				// Runs after applyColors, so the highlight background replaces the one just
				// applied.
				updateHighlight(position, field, control);
				control.applyClickable(field);


				if (field instanceof MgPictureBox) {
					if (control.getBgColor() == null)
					    // picture box without a back color gets a transparent white background
					    ((MgPictureBox)field).setBackgroundColor(0x00FFFFFF); 
				}
			}
		}
	}

	public void setTable(TableControl ctl) {
		this.table = ctl;
	}

	public void addRow(IndexedArrayList row) {
			// Fetching is paused while rows arrive.
			table.fetchEnabled = false;
			// A row whose slot is taken is inserted there. Otherwise it is appended. E.g. a new
			// row with selectedIndex 3 goes to slot 3, and the old row shifts to 4 and is dropped
			// because its selectedIndex matches.
			if (this.hasRowAt(row.selectedIndex)) {
				table.items.add(row.selectedIndex, row);
				removeDuplicateRows(new AtomicReference(row));
			} else {

				table.items.add(row);
				removeDuplicateRows(new AtomicReference(row));
			}
	}

	public boolean canLoadNext(){
		return getController().isEndless(); // the table does not hold its last record yet

	}
	
	@Override
	public void add(Object item) {
		// Items must be IndexedArrayList, because they go through addRow.
		addRow((IndexedArrayList) item);
	}
	
	public void removeRow(IndexedArrayList item){
		// If the focused view's parent is the row's list child, focus is cleared before the row is
		// removed.
		if(CoreApplication
				.getInstance()
				.currentActivity.getCurrentFocus() != null &&
				CoreApplication
				.getInstance()
				.currentActivity.getCurrentFocus().getParent() == table.getListView().getChildAt(item.selectedIndex) )
		CoreApplication
				.getInstance()
				.currentActivity.getCurrentFocus().clearFocus();
			super.remove(item);
	}

	public boolean canLoadPrevious(){
		return(!getController().includesFirst());		
	}	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout rowView = (RelativeLayout) convertView;
		
		//catch index out of bounds
		if(position < 0) position = 0;
		// Clamps the position into range, e.g. 12 with 10 items becomes 9.
		if(position >= getCount()) position = getCount()-1;
		
		Object anItem = getItem(position);
		
		// A null item with no view to reuse gets a fresh empty row.
		if (anItem == null && rowView == null) {
			// empty table row
			rowView = (RelativeLayout) CoreApplication.getInstance().currentActivity.getLayoutInflater().inflate(R.layout.listitem, parent, false);
			CoreApplication.getInstance().currentActivity.registerForContextMenu(rowView);
		}
		else {
			if (anItem instanceof IndexedArrayList) {
				// retrieve relevant data item
				IndexedArrayList rowObject = (IndexedArrayList) getItem(position);
	
				// if no view was reused then make a new one
				if (rowView == null) {
					// inflate the view from XML preserving the root attributes
					rowView = (RelativeLayout) CoreApplication.getInstance().currentActivity.getLayoutInflater().inflate(R.layout.listitem, parent, false);
					CoreApplication.getInstance().currentActivity.registerForContextMenu(rowView);
				}
				
				// The listeners and tag are set on every bind, because the view may be recycled
				// from another position.
				rowView.setOnClickListener(onRowClickListener);
				rowView.setOnLongClickListener(onRowLongClickListener);
				rowView.setOnTouchListener(onRowTouchListener);
				// the row position is read back by the row listeners
				rowView.setTag(position);
	            
	            //Update current row height to the table's row height
	            if(rowView.getHeight()!=table.rowHeight){
	            	// Height is reapplied only when it differs from table.rowHeight.
	            	rowView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, table.rowHeight));
	            }
	            //An empty row view gets the views of the row's controls
	            if(rowView.getChildCount()==0){
	               for(int i=0; i<rowObject.size(); i++){
				       ViewControl component = (ViewControl) ((ArrayList) rowObject).get(i);
				       View field = component.getContainer().createView(component.getForm());
					   component.applyClickable(field);
				       if(field!=null){
	        		       // A view can have only one parent, so it is detached from any earlier
	        		       // one first.
	        		       if (field.getParent() != null) {
							   ((ViewGroup) field.getParent()).removeView(field);
						   }
    					   rowView.addView(field);	    				   
	        	       }
	        	   }
				}
				// Only modified rows are bound. Other rows lose all child views, which bindRow
				// treats as disposed.
				if(rowObject.modified){
					bindRow(position, (RelativeLayout) rowView, rowObject);
				}
				else {
					((RelativeLayout)rowView).removeAllViews();
				}		
			}
			// Edge loading is checked for every item while fetching is enabled.
			if (table.fetchEnabled) {
				loadMoreIfAtEdge(position);
			}
		}		
		return rowView;
	}
	
	@Override
	public int getViewTypeCount() {
		// With one view type, any row view can be reused for any position.
		return 1;
	}

	@Override
	public void remove(Object item) {
		// Items must be IndexedArrayList, because they go through removeRow.
		removeRow((IndexedArrayList)item);
	}
}
