/*
 * A RelativeLayout base for containers that measures itself to exactly its layout-param width and
 * height and keeps an optional wallpaper image sized to match. It draws the child items it reads
 * from the EditControlWrapper that its tag's GuiControlData holds as handler. Subclasses supply
 * initialize, refresh, onDataChanged and onContainerChanged. As an Observer, every update becomes
 * onDataChanged, and replacing the container view calls onContainerChanged. clearItems unlinks
 * each child item from its placement, state and the ControlRegistry before emptying the list, but
 * only when a view controller is found for this view.
 */
package com.torrazo.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.prirara.java.elemnts.BorderStyle;
import com.torrazo.core.CoreApplication;
import com.torrazo.core.EmptyWindow;
import com.torrazo.unipaas.gui.low.BaseViewController;
import com.torrazo.unipaas.gui.low.EditControlWrapper;
import com.torrazo.unipaas.gui.low.GuiControlData;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.gui.low.LineControl;
import com.torrazo.unipaas.gui.low.TableViews;
import com.torrazo.unipaas.gui.low.ViewControl;
import Controls.com.torrazo.DelegatingControl;
import Controls.com.torrazo.Placeable;
import Controls.com.torrazo.ViewPlacement;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/** 
 * 
 * Base layer of a container: a RelativeLayout that configures scroll views, 
 * holds the wallpaper and manages the child items.
**/
public abstract class BaseContainerView extends RelativeLayout implements
		Observer {

	/**
	 * Stays null until createWallpaper runs, which is why getWallpaper callers and setLayoutParams
	 * check for null.
	 */
	protected Wallpaper wallpaper = null;
	/**
	 * Set through setTable; hasTable only reports whether a non-null table has been given.
	 */
	private TableControl table = null;
	/**
	 * Copies of the values last passed to setMinimumWidth and setMinimumHeight, kept here as
	 * public fields.
	 */
	public int minimumWidth;
	public int minimumHeight;
	protected BorderStyle alignment=BorderStyle.None;
	public boolean dirty;
	private boolean fullScreen;
	// the parent view holding the content, or the view itself
	private ViewGroup containerView = this;

	public BaseContainerView(Context context) {
		super(context);
	}
	public void setTable(TableControl table) {
		this.table = table;
	}

	/**
	 * Takes any object; values that are neither a ScrollView nor a HorizontalScrollView are
	 * ignored. Fill-viewport stretches the content to at least the visible area, and the fading
	 * edges are turned off.
	 */
	protected void configureScroll(Object scrollView) {
		
		if (scrollView instanceof ScrollView) {
			((ScrollView) scrollView).setFadingEdgeLength(0);
			((ScrollView) scrollView).setFillViewport(true);
		}
		else if (scrollView instanceof HorizontalScrollView) {
			((HorizontalScrollView) scrollView).setFadingEdgeLength(0);
			((HorizontalScrollView) scrollView).setFillViewport(true);

		}
	}

	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
		// Full-screen mode is applied only when the context is an EmptyWindow; passing false just
		// records the flag and changes nothing on screen.
		if (fullScreen && getContext() instanceof EmptyWindow) {
			TableViews.applyFullScreen((EmptyWindow) getContext());	
		}	}

	public boolean hasTable() {
		return table != null;
	}
	public boolean isFullScreen() {
		return fullScreen;
	}
	public void createWallpaper() {
		wallpaper = new Wallpaper(getContext(),this);		
	}
		
	public ViewGroup getContainerView() {
		return containerView;
	}

	public ImageView getWallpaper() {
		return wallpaper;
	}

	/**
	 * Returns null when there is no tag or when its handler is not an EditControlWrapper;
	 * otherwise it returns the wrapper's child list. The tag is expected to be a GuiControlData.
	 */
	ArrayList getItems() {
		EditControlWrapper owner;
		if ((getTag() !=null) && 
				(((GuiControlData) getTag()).getHandler() instanceof EditControlWrapper)){
			owner = (EditControlWrapper) ((GuiControlData) getTag()).getHandler();
		}
		else
		  owner = null;
		return (owner != null) ? owner.getChildren() : null;
	}
	public void clearItems() {
		// Nothing is cleared unless a view controller is found for this view; when one is, its
		// reference to the view is dropped first.
		BaseViewController vc=GuiUtils.getViewController(this); 
		if (vc!=null) {
			vc.view=null;
		
			ArrayList items = getItems();
			if (items != null) {
				// Each item is cast to LineControl with a ViewPlacement delegate. The links are
				// cut in both directions: the placement's owner, the state's listener and control,
				// and the delegate, and then the registry entry is removed by control id.
				for (DelegatingControl item : (ArrayList<DelegatingControl>) items) {

					((ViewPlacement)item.getDelegate()).owner = null;
					LineControl line=(LineControl)item;
					line.getState().listener = null;
					line.getState().control =null;
					item.setDelegate((Placeable)null);
					
					int lineId=((LineControl) item).getControlId();
					com.torrazo.unipaas.gui.low.ControlRegistry.getInstance().remove(lineId); // remove from Registry
				}

				// The list is cleared only after the loop, so it is not changed while it is being
				// iterated.
				getItems().clear();
			}
		}
	}

	/**
	 * Hooks that subclasses implement; onDataChanged is reached through update and
	 * onContainerChanged through setContainerView.
	 */
	public abstract void initialize();
	public abstract void refresh();
	public abstract void onDataChanged();
	protected abstract void onContainerChanged() ;
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Child items are drawn through draw2 after super.onDraw, so they appear over the layout's
		// own drawing; an empty or missing list draws nothing extra.
		ArrayList items=getItems();
		if(items != null) {
			if ( items.size()>0)
				for ( DelegatingControl item : (ArrayList<DelegatingControl>) items) {
					((ViewControl)item).draw2(canvas);
				}			
		} 
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,	Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		// Only gaining focus hides the keyboard, using the application window token; losing focus
		// leaves the keyboard as it is.
		if(gainFocus){	
			//Hide Keyboard
			InputMethodManager imManager = (InputMethodManager) CoreApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
			imManager.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
		}
	}

	/**
	 * The incoming specs are ignored, so layout params must be set before the first measure pass.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Always measure to the exact size given by the layout params.
		super.onMeasure(
				MeasureSpec.makeMeasureSpec(getLayoutParams().width,MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(getLayoutParams().height,MeasureSpec.EXACTLY));
	}

	@Override
	protected boolean onRequestFocusInDescendants(int direction,Rect previouslyFocusedRect) {
		
		// Report focus as taken without passing it to the descendants
		return true;
	}

	/**
	 * The field is updated before the hook runs, so onContainerChanged sees the new container
	 * view.
	 */
	public void setContainerView(ViewGroup containerView) {

		this.containerView = containerView;
		onContainerChanged();
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
			super.setLayoutParams(params);
			// Only the width and height are copied into fresh RelativeLayout params for the
			// wallpaper; margins and rules from params are not carried over.
			if (getWallpaper() != null) {
			android.widget.RelativeLayout.LayoutParams p=new RelativeLayout.LayoutParams(params.width,params.height);
			getWallpaper().setLayoutParams(p);
		}
	}
	@Override
	public void setMinimumHeight(int minHeight) {
		// Remember the minimum height value
		super.setMinimumHeight(minHeight);
		minimumHeight = minHeight;
	}
	@Override
	public void setMinimumWidth(int minWidth) {
		// Remember the minimum width value
		super.setMinimumWidth(minWidth);
		minimumWidth = minWidth;
	}
	/**
	 * The observable and the argument are both ignored; every notification becomes a full
	 * onDataChanged.
	 */
	@Override
	public void update(Observable observable, Object o) {
		
		onDataChanged();
	}


	/**
	 * @return true once the container is in the view tree
	 */
	public boolean isInitialized() {
		// Only checks for a parent, so the result turns false again if the view is removed from
		// its parent.
		return getParent() != null;
	}
}
