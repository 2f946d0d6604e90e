package Controls.com.torrazo;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.prirara.java.elemnts.Holder;
import com.prirara.java.elemnts.Bounds;
import com.prirara.java.elemnts.Point2;
import com.torrazo.controls.BaseContainerView;
import com.torrazo.controls.MgGroupBox;
import com.torrazo.controls.MgNavigationDrawer;
import com.torrazo.controls.MgTabControl;
import com.torrazo.controls.MyForm;
import com.torrazo.controls.Subform;
import com.torrazo.controls.TabPage;
import com.torrazo.controls.TableControl;
import com.torrazo.core.EmptyWindow;
import com.torrazo.core.R;
import com.torrazo.richclient.gui.ComboRichEditor;
import com.torrazo.unipaas.gui.WindowPosition;
import com.torrazo.unipaas.gui.low.ControlEventHandler;
import com.torrazo.unipaas.gui.low.EventType;
import com.torrazo.unipaas.gui.low.GroupBoxEventHandler;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.gui.low.TabControlHandler;
import com.torrazo.unipaas.gui.low.TableViews;
import com.torrazo.unipaas.gui.low.ViewControl;
import com.torrazo.unipaas.gui.low.ControlProperties;
import com.torrazo.util.AppLogger;
import com.torrazo.util.ViewHelper;

import java.util.ArrayList;
import java.util.Random;

/**
 * Provides base class for layout processing of controls.
 */
public class PlacementLayout {
	/**
	 * Used last to identify layout requests from relayout request trigger from
	 * within the {@link #layout(Object, Object)} method.
	 */
	boolean relayoutPending;

	/**
	 * Used to identify the current layout request.
	 */
	private int placementId;

	/**
	 * Previous coordinates of the view's bounds.
	 */
	protected Rect prevRect = new Rect();

	/**
	 * The coordinates to be set as new view bounds.
	 */
	private Rect nextRect = new Rect();

	/**
	 * The new window's bounds after a resize request set via
	 * {@link #sizeWindow(EmptyWindow, int, int, int)}.
	 */
	private Rect adjustedRect = new Rect();

	/**
	 * The view to be placed on screen.
	 */
	private View _view;

	/** Last computed container size */
	private Point offset;

	/**
	 * Identifies whether window was resized as part of last placement
	 * processing.
	 */
	private boolean resizedForm;

	/**
	 * Creates a new placement layout handler for placing the specified view
	 * based on the bounds given.
	 * 
	 * @param view the view to be placed
	 * @param rect original bounds of the view
	 * @param useDisplayMetrics currently not used
	 */
	public PlacementLayout(View view, Rect rect, boolean useDisplayMetrics) {
		// prevRect becomes the caller's own Rect object, so later updates to prevRect also change
		// it. A form that is not full screen is first grown to its content size, never shrunk.
		_view = view;
		if (view instanceof MyForm)
			if (!((MyForm) view).isFullScreen()) {
				Point pt = computeContainerSize((ViewGroup) view, rect.width(), rect.height());
				rect.right = rect.left + pt.x;
				rect.bottom = rect.top + pt.y;
			}

		AppLogger.getInstance().logDevelopment("PlacementLayout::ctor  setting _prevRect=(%d,%d,%d,%d), this=%s",
				rect.left, rect.top, rect.right, rect.bottom, view, this);
		prevRect = rect;

		prevRect.bottom += 0;
		prevRect.right += 0;
		relayoutPending = false;
	}

	/**
	 * Adjusts the scroll distance according to child placement/dimensions.
	 * 
	 * @param view the container view of controls
	 * @param x scroll distance along x-axis
	 * @param y scroll distance along y-axis
	 * @param bounds new view bounds
	 * @return the correct scroll distance
	 */
	private Point adjustForScrollBounds(View view, int x, int y, Rect bounds) {
		int w1;
		int h1;
		int rdelta = x;
		int bdelta = y;
		Rect maxRect = new Rect(0, 0, 0, 0);
		Rect rc = null;
		int num;
		int den;

		boolean isRtl = isRtl(view);

		// Only a focusable container that shrinks on some axis is limited. Growth, and
		// non-focusable containers, return the deltas unchanged. The view's tag must be a
		// ControlProperties.
		if (((ControlProperties) view.getTag()).isFocusable())
			if (x < 0 || y < 0) {
				ArrayList children = collectChildren((ViewGroup) view);
				for (Object child : children) {
					View v = child instanceof View ? (View) child : null;
					if ((v != null) && (v.getTag() instanceof ControlProperties)) {
						ControlProperties props = (ControlProperties) v.getTag();

						if (props.isHidden())
							continue;
					}

					// The base getBounds casts every collected child to DelegatingControl.
					rc = getBounds(child);
					PlaceCoordinates coords = getPlacementInfo(child);

					if (coords != null)
						maxRect = coords.values.toRect();
					else
						maxRect = new Rect(0, 0, 0, 0);
					// isRtl always returns false here, so the right edge percent is left + width.
					int rightVal = isRtl ? (100 - maxRect.left + maxRect.right - maxRect.left)
							: maxRect.left + maxRect.width();
					int bottomVal = maxRect.top + maxRect.height();
					int childRightEdge = rc.right;
					int childBottomEdge = rc.bottom;
					w1 = prevRect.width() - childRightEdge;
					h1 = prevRect.height() - childBottomEdge;
					// Caps the shrink at the point where (100 - rightVal)% of it equals the w1
					// free pixels right of the child. With w1 20 and rightVal 60 the cap is
					// -2000/40 = -50. Math.max keeps the smaller shrink. rightVal < 100 also keeps
					// the divisor non-zero.
					if ((rdelta < 0) && rightVal < 100 && w1 >= 0 && bounds.width() < childRightEdge) {
						num = -(w1 * 100);
						den = (100 - rightVal);
						rdelta = Math.max(rdelta, num / den);
					}

					if (bdelta < 0) {
						if (bottomVal < 100 && h1 >= 0 && bounds.height() < childBottomEdge) {
							num = -(h1 * 100);
							den = (100 - bottomVal);
							bdelta = Math.max(bdelta, num / den);
						}
					}
				}
			}
		return new Point(rdelta, bdelta);
	}

	/**
	 * Returns all children managed by the placement handler and
	 * Android-specific one's allowing for hierarchical layouts.
	 * 
	 * @param viewGroup the container
	 * @return collection views with child controls
	 */
	private ArrayList collectChildren(ViewGroup viewGroup) {
		ArrayList list = new ArrayList();

		// put in all children
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			list.add(viewGroup.getChildAt(i));
		}

		// add placement specific container items (if any)
		ArrayList items = null;
		// getPlacementData throws in this class, so a subclass must override it before layout or
		// sizing runs.
		if (getPlacementData(viewGroup) != null)
			items = getPlacementData(viewGroup).getChildren();

		if (items != null) {
			for (int i = 0; i < items.size(); i++)
				list.add(items.get(i));
		}

		return list;
	}

	/**
	 * Sizes and positions the window, limited to the frame dimensions.
	 * 
	 * @param win the parent window
	 * @param maxWidth original width of the parent's control frame
	 * @param maxHeight original height of the parent's control frame
	 * @param titleBarOffset offset introduced due to the title bar
	 */
	private void sizeWindow(EmptyWindow win, int maxWidth, int maxHeight, int titleBarOffset) {
		win.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// The window gets prevRect's size clamped to the frame, plus the action bar height when
		// that bar is visible.
		nextRect.set(0, 0, Math.min(maxWidth, prevRect.width()), Math.min(maxHeight, prevRect.height()));
		EmptyWindow activity = (EmptyWindow) _view.getContext();
		if (activity.isActionBarVisible()) {
			adjustedRect.set(prevRect.left, prevRect.top, prevRect.left + nextRect.width(), prevRect.top
					+ nextRect.height() + ((EmptyWindow) _view.getContext()).getSupportActionBar().getHeight());
		} else
			adjustedRect.set(prevRect.left, prevRect.top, prevRect.left + nextRect.width(), prevRect.top
					+ nextRect.height());
		WindowManager.LayoutParams params = win.getWindow().getAttributes();
		params.height = adjustedRect.height();
		params.width = adjustedRect.width();
		params.alpha = 1.0f;
		params.dimAmount = 0.5f;
		// A customized start position uses top-left gravity with explicit x and y below the title
		// bar. Any other position is centered and pushed down by half the title bar offset.
		if (win.getWindowData().getStartupPosition() == WindowPosition.WIN_POS_CUSTOMIZED) {
			params.gravity = Gravity.TOP | Gravity.LEFT;
			params.x = adjustedRect.left;
			params.y = adjustedRect.top + titleBarOffset;
		} else {
			params.gravity = Gravity.CENTER;
			params.y = titleBarOffset / 2;
		}
		win.getWindow().setAttributes(params);
	}

	/**
	 * Places a control.
	 * 
	 * @param obj Should be of View type as all elements currently are layout
	 *            managed controls.
	 * @param deltaXY size change to distribute
	 */
	private void placeChild(Object obj, Point deltaXY) {
		View view = null;
		if (obj instanceof View) {
			// Nested scroll views are unwrapped to their first child, so the scrolled content is
			// what gets placed.
			Object vv = obj;
			// expand control managed by a scrollview
			while (vv instanceof ScrollView || vv instanceof HorizontalScrollView)
				vv = ((ViewGroup) vv).getChildAt(0);
			view = (View) vv;
		} else if (obj instanceof ViewControl) {
			refreshItem(obj);
			return;
		} else
			return;

		if (!isPlaceable(view) || view instanceof MyForm)
			return;

		// get original bounds
		Rect bounds;
		if (view instanceof Subform)
			bounds = getBounds(((Subform) view).getContainerView());
		else
			bounds = getBounds(view);

		// filter elements not able to layout themselves according to old
		// placement settings
		PlaceCoordinates info = getPlacementInfo(view);

		if (view instanceof MgTabControl) {
			TabControlHandler.getInstance().handleEvent(EventType.PLACEMENT_LAYOUT, view, null);
		} else if (info == null) {
			if (view instanceof Subform)
				ControlEventHandler.getInstance().handleEvent(EventType.PLACEMENT_LAYOUT, view, null);

			if (view instanceof MgGroupBox)
				GroupBoxEventHandler.getInstance().handleEvent(EventType.PLACEMENT_LAYOUT, view, null);
		} else {
			// narrow values into proper layout coordinates
			int deltaX = deltaXY.x;
			int deltaY = deltaXY.y;

			// relative to diff
			int pixDeltaX = computeScaledPlacement(info, deltaX, PlaceProperty.PLACE_X, 0, false);
			bounds.left += pixDeltaX;
			bounds.right += pixDeltaX;

			// relative to diff
			int pixDeltaY = computeScaledPlacement(info, deltaY, PlaceProperty.PLACE_Y, 0, false);
			bounds.top += pixDeltaY;
			bounds.bottom += pixDeltaY;

			// calc real width/height relative to diff
			int pixWidth = computeScaledPlacement(info, deltaX, PlaceProperty.PLACE_DX, pixDeltaX, false);
			int pixHeight = computeScaledPlacement(info, deltaY, PlaceProperty.PLACE_DY, pixDeltaY, false);

			int correctedDeltaX = correctRounding(pixDeltaX, pixWidth, deltaXY.x, Axis.X, info, false);
			int correctedDeltaY = correctRounding(pixDeltaY, pixHeight, deltaXY.y, Axis.Y, info, false);

			// check if proper sizing of table controls is needed
			if (view instanceof TableControl) {
				TableControl table = (TableControl) view;
				
				int mh = GuiUtils.getTableHelper(table).getMinimumHeight();
				// A table is never made shorter than its helper's minimum height.
				bounds.bottom = bounds.top + Math.max(correctedDeltaY + bounds.height(), mh);
				int oldWidth = bounds.width();
				// The width change is distributed over the columns, and the right edge moves by
				// the amount actually used rather than by correctedDeltaX.
				int adjustedValue = getTableData(table).adjustWidth(correctedDeltaX, getTableChildren(table));
				bounds.right = bounds.right + adjustedValue;
				GuiUtils.getTableHelper(table).resizeTable(oldWidth, adjustedValue, bounds);
			} else {

				bounds.right += correctedDeltaX;
				bounds.bottom += correctedDeltaY;

				if (view instanceof Subform) {
					GuiUtils.setViewBounds(((Subform) view).getContainerView(), bounds, true);
					((Subform) view).bounds.set(bounds);
				} else
					GuiUtils.setViewBounds(view, bounds, true);

				if (view instanceof Subform)
					ControlEventHandler.getInstance().handleEvent(EventType.PLACEMENT_LAYOUT, view, null);

				if (view instanceof MgGroupBox)
					GroupBoxEventHandler.getInstance().handleEvent(EventType.PLACEMENT_LAYOUT, view, null);
			}
		}
	}

	private boolean isRtl(View view) {
		return false;
	}

	/**
	 * Only when the start and size percentages sum to 100 does the control take the whole delta.
	 * Its separately rounded parts can then miss by a pixel, and the length absorbs the
	 * difference. With delta 7 at 50/50, 3 + 3 becomes 3 + 4. Only magnitudes are compared.
	 */
	int correctRounding(int pixDelta, int pixRealLen, int delta, Axis axis, PlaceCoordinates coords, boolean useSystemDpi) {
		PlaceProperty startPlace;
		PlaceProperty endPlace;

		if (axis == Axis.X) {
			startPlace = PlaceProperty.PLACE_X;
			endPlace = PlaceProperty.PLACE_DX;
		} else {
			startPlace = PlaceProperty.PLACE_Y;
			endPlace = PlaceProperty.PLACE_DY;
		}
		int start = coords.getPixelValue(startPlace, useSystemDpi);
		int end = coords.getPixelValue(endPlace, useSystemDpi);
		if (start + end == 100)
			if (Math.abs(pixDelta + pixRealLen) != Math.abs(delta)) {
				int x = delta - (pixDelta + pixRealLen);
				float ratio = coords.getRatio(endPlace);
				pixRealLen += x;
				ratio += x;
				coords.setRatio(endPlace, ratio);
			}
		return pixRealLen;
	}

	/**
	 * Scales diff by the property's percent and carries the dropped fraction in that property's
	 * ratio, so rounding does not pile up across layouts. For diff 7 at 50%, the first call gives
	 * 3 and carries 0.5, and an identical second call reaches 1.0 and gives 4. A percent of 0
	 * gives 0. A percent of 100 or more, or a negative one, passes diff through unchanged.
	 */
	int computeScaledPlacement(PlaceCoordinates coords, int diff, PlaceProperty paramName, int pixDeltaX, boolean useSystemDpi) {
		int percent = coords.getPixelValue(paramName, useSystemDpi);
		float delta = coords.getRatio(paramName);

		if (percent > 0 && percent < 100) {
			float rescaled = (diff * percent) / (float) 100;
			int rescaledInt = (diff * percent) / 100;
			delta += (rescaled - rescaledInt);

			if (delta >= 1 || delta <= -1) {
				rescaledInt += (int) delta;
				if (rescaledInt > 0)
					delta -= 1;
				else
					delta += 1;
			}

			diff = rescaledInt;
		} else if (percent == 0)
			diff = 0;

		coords.setRatio(paramName, delta);

		return diff;
	}

	/**
	 * Get cached placement data, if present.
	 */
	protected LayoutHost getPlacementData(View view) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns extended placement data for table columns.
	 */
	protected ColumnWidthDistributor getTableData(TableControl tableControl) {
		ColumnWidthDistributor retval = null;
		Container info = getTableLayoutInfo(tableControl);
		if (info != null)
			retval = info.getParentContainer();
		return retval;
	}

	/**
	 * Computes the full size of the container, including width and height of
	 * controls managed by this placement handler.
	 * 
	 * @param parent the container
	 * @param xOffset current width of the container
	 * @param yOffset current height of the container
	 * @return correct size
	 */
	public Point computeContainerSize(ViewGroup parent, int xOffset, int yOffset) {
		Holder<Integer> xHolder = new Holder<Integer>(0);
		Holder<Integer> yHolder = new Holder<Integer>(0);
		Point value;

		// On tables we should keep the current size.
		if (parent instanceof TableControl) {
			value = new Point(parent.getWidth(), parent.getHeight());
		} else {
			measureContent(parent, xHolder, yHolder);

			// measured content size
			int delta_x = (xHolder.value).intValue();
			int delta_y = (yHolder.value).intValue();

			// apply offsets
			int deltaX = Math.max(xOffset, delta_x);
			int deltaY = Math.max(yOffset, delta_y);

			// the container may not be smaller than the minimum size of its
			// placement data
			Point2 minSize = new Point2();
			LayoutHost host = getPlacementData(parent);
			if (host != null)
				minSize = host.computeBounds();
			deltaX = Math.max(deltaX, minSize.getX());
			deltaY = Math.max(deltaY, minSize.getY());
			value = new Point(deltaX, deltaY);
		}
		return value;
	}

	/**
	 * Evaluates if new layout change required additional changes. Automatic
	 * requests internal layout change via {@link #layout(Object, Object)} if
	 * set.
	 * 
	 * @param main the main control
	 * @param oldSize previous bounds
	 * @param newSize new bounds
	 */
	void applyLayoutChange(View main, Point2 oldSize, Point2 newSize) {
		{
			if (!(main instanceof BaseContainerView))
				return;

			// This is the second phase, reached on a relayout pass or when the size is unchanged:
			// the flag is cleared and the result committed.
			if (relayoutPending || oldSize.getX() == newSize.getX() && oldSize.getY() == newSize.getY()) {
				relayoutPending = false;
				// do real change since we've done the necessary corrections
				if (main instanceof MyForm && ((MyForm) main).getContainerView().getParent() == null) {
					MyForm form = (MyForm) main;
					AppLogger.getInstance().logDevelopment(
							"PlacementLayout::updateAutoScrollMinSize  finished placement on myForm, id:%d " + placementId);
					MgNavigationDrawer navigationView = ((EmptyWindow) form.getContext()).getNavigationDrawer();
					if (navigationView != null) {
						// The list is re-added after the form's container, so it stays the last
						// child of the drawer.
						ListView navigationList = (ListView) navigationView.findViewById(R.id.left_drawer);
						navigationView.removeView(navigationList);
						navigationView.addView(form.getContainerView());
						navigationView.addView(navigationList);
						((EmptyWindow) form.getContext()).setContentView(((EmptyWindow) form.getContext()).getNavigationDrawer());
						navigationView.setForm(form);
					} else
						((EmptyWindow) form.getContext()).setContentView(form.getContainerView());

					TableViews.updateBounds(form, nextRect);
					View v = ((ControlProperties) form.getTag()).getView();
					ComboRichEditor c = (ComboRichEditor) ViewHelper.getControlForView(v);
					boolean gotRowPos = (c != null) && (c.getRowPosition() != null);
					// Focus is not moved when the combo editor already holds a row position.
					if ((v != null) && !gotRowPos) {
						v.requestFocus();
					}
				} else
					TableViews.updateBounds(main, nextRect);
			} else {
				// This is the first phase: the flag makes layout() run another pass, and nextRect
				// takes the new size, which that pass uses because it skips frame measurement.
				relayoutPending = true;
				BaseContainerView layout = (BaseContainerView) main;
				// store current focused control
				View lastFocused = layout.getFocusedChild();

				// resize main control layout
				if (main instanceof MyForm)
					((MyForm) main).detachFromParent();

				layout.onDataChanged();

				// initialize runs only when the height grows, and refresh only when the width
				// grows.
				if (newSize.getY() > oldSize.getY())
					layout.initialize();

				if (newSize.getX() > oldSize.getX())
					layout.refresh();

				if (lastFocused != null)
					lastFocused.requestFocus();

				nextRect.set(0, 0, newSize.getX(), newSize.getY());
			}
		}
	}

	/**
	 * Computes layout changes on container optionally with an implied change by
	 * the trigger.
	 * 
	 * @param main the root view
	 * @param trigger optional trigger causing layout
	 */
	public void layout(Object main, Object trigger) {
		relayoutPending = false;
		// placementId only tags log lines.
		placementId = new Random().nextInt(100000);
		AppLogger.getInstance().logDevelopment("PlacementLayout::layout  Strarting placement on view=%s, id=%d",
				main, placementId);
		// The loop repeats for as long as applyLayoutChange asks for a relayout.
		do {
			if (relayoutPending)
				AppLogger.getInstance().logDevelopment("PlacementLayout::layout  Entering second placement, id=%d",
						placementId);

			if (!(main instanceof ViewGroup))
				throw new IllegalStateException("PlacementLayout::layout  placement layout called for non ViewGroup control!");

			ViewGroup parent = (ViewGroup) main;
			// Only the first pass measures the root frame; later passes reuse nextRect.
			if (!relayoutPending) {
				// use the size of the root frame
				int frameWidth = GuiUtils.getRootFrame(_view).getWidth();
				int frameHeight = GuiUtils.getRootFrame(_view).getHeight();
				((EmptyWindow) _view.getContext()).frameSize = new Point2(frameWidth, frameHeight);

				if (_view instanceof MyForm) {
					if (((MyForm) _view).isFullScreen()) {
						EmptyWindow hostActivity = (EmptyWindow) _view.getContext();
						Rect currRect = new Rect();
						Window win = hostActivity.getWindow();
						win.getDecorView().getWindowVisibleDisplayFrame(currRect);
						int notFullTitleHeight = currRect.top; // status height
						frameHeight -= notFullTitleHeight;
						prevRect = GuiUtils.getFormBounds(_view);
						// A width or height of -1 is replaced with the frame's size.
						if (prevRect.width() == -1)
							prevRect.right = prevRect.left + frameWidth;
						if (prevRect.height() == -1)
							prevRect.bottom = prevRect.top + frameHeight;
						// Only a form smaller than the frame resizes the window. resizedForm then
						// forces sizeChanged and keeps nextRect from being reset to the frame.
						if (prevRect.width() < frameWidth || prevRect.height() < frameHeight) {
							resizedForm = true;

							sizeWindow(hostActivity, frameWidth, frameHeight, notFullTitleHeight);
						}

					}
					// a resized window keeps the bounds set by sizeWindow
					if (!resizedForm)
						nextRect.set(0, 0, frameWidth, frameHeight);
				} else if (_view instanceof Subform) {
					nextRect = GuiUtils.getViewBounds(_view);
					if (((Subform) _view).getContainerView() == _view) {
						((Subform) _view).bounds.set(nextRect);
					}
				} else if (_view instanceof TabPage) {
					// exclude the height of the tab strip
					int pageHeight =
							frameHeight
							- ((TabPage) _view).getTabControl().getSlidingTabLayout().getHeight();
					nextRect.set(0, 0, frameWidth, pageHeight);
				} else
					nextRect = GuiUtils.getViewBounds(_view);
			}
			AppLogger.getInstance().logDevelopment("PlacementLayout::layout  _nextRect(%d,%d) _prevRect(%d,%d), id=%d",
					nextRect.width(), nextRect.height(), prevRect.width(), prevRect.height(), placementId);
			// offsets applied to the children
			Point delta = new Point(0, 0);

			// On a relayout pass a form is placed again only if the size changed.
			boolean doPlace = (!(_view instanceof MyForm)) || (!relayoutPending);
			boolean sizeChanged = !((nextRect.width() - prevRect.width() == 0) && 
									(nextRect.height() - prevRect.height() == 0)) || resizedForm;

			// check if full layout is requested
			if (sizeChanged || doPlace) {

				// calculate sizing delta
				int deltaWidth = nextRect.width() - prevRect.width();
				int deltaHeight = nextRect.height() - prevRect.height();
				AppLogger.getInstance()
						.logDevelopment("PlacementLayout::layout  deltaX=%d deltaY=%d, id=%d", deltaWidth, deltaHeight,
								placementId);

				// check if scroll extends container
				if (deltaWidth != 0 || deltaHeight != 0)
					delta = adjustForScrollBounds(parent, deltaWidth, deltaHeight, nextRect);

				// tables are not laid out here
				if (!(parent instanceof TableControl)) {
					// perform layout of children
					ArrayList kids = collectChildren(parent);

					LayoutHost placementData = getPlacementData(parent);
					// The host is offset before its children are placed.
					if (placementData != null)
						placementData.offsetBy(delta);

					for (Object kid : kids)
						placeChild(kid, delta);

					if (placementData != null && placementData.getChildren() != null)
						parent.invalidate();
				}
			}

			// Later deltas are measured from here, so after a committed pass both rects match and
			// sizeChanged is false unless resizedForm is set.
			prevRect.set(nextRect);

			if (isRtl(parent))
				shiftLeftChildren(parent);

			// allow the main control to correct possible sizing issues
			if (sizeChanged)
				relayout(parent);
		} while (relayoutPending);
	}

	protected boolean isPlaceable(Object obj) {
		return true;
	}

	protected ArrayList getTableChildren(TableControl view) {
		return getTableLayoutInfo(view).getControls().getControls();
	}

	/**
	 * Recomputes the container size and applies the resulting layout change.
	 * 
	 * @param control the container
	 */
	public void relayout(View control) {
		// Runs after prevRect took nextRect, so it compares the placed size with the size the
		// content requires.
		int width = prevRect.width();
		int height = prevRect.height();

		View view = (View) control;

		Point val = computeContainerSize((ViewGroup) view, width, height);
		this.offset = val;
		applyLayoutChange(view, new Point2(prevRect.width(), prevRect.height()), new Point2(offset.x, offset.y));
	}

	/**
	 * Updates the placement of an item which is not a view.
	 * 
	 * @param item the item
	 */
	protected void refreshItem(Object item) {
		((ViewPlacement) ((DelegatingControl) item).getDelegate()).updatePlacement();
	}

	/**
	 * Returns layout info of a table; none by default.
	 */
	protected Container getTableLayoutInfo(TableControl item) {
		return null;
	}

	protected Rect getBounds(Object obj) {
		DelegatingControl me = (DelegatingControl) obj;
		Bounds bnds = me.getPlacement();
		Rect rc = new Rect(bnds.getX(), bnds.getY(), bnds.getX() + bnds.getWidth(), bnds.getY() + bnds.getHeight());
		return rc;
	}

	/**
	 * Moves all children to the left when visible child controls require offset
	 * left of x = 0. The offset is stored in {@link LayoutHost#inset}.
	 * 
	 * @param view the container to be corrected
	 */
	void shiftLeftChildren(View view) {
		ArrayList list = collectChildren((ViewGroup) view);
		// Starting at 0 means only a negative left edge triggers a shift.
		int minBound = 0;
		for (Object e : list)
			if (isPlaceable(e)) {
				Rect b = getBounds(e);
				minBound = Math.min(b.left, minBound);
			}

		// shift if required
		if (minBound < 0) {
			// getPlacementData must return non-null for this container here.
			getPlacementData(view).inset = minBound;
			for (Object e : list)
				if (isPlaceable(e)) {
					View fv = e instanceof View ? ((View) e) : null;
					if (fv != null) {
						Rect rc = getBounds(fv);
						Rect mr = TableViews.getMeasuredBounds(fv);
						if (mr != null) {
							// adjust right/bottom based on adjusted left
							rc.right = rc.left + mr.width();
							rc.bottom = rc.top + mr.height();
						}
						// minBound is negative, so subtracting it moves the left edge right.
						rc.left -= minBound;
						TableViews.setViewBounds(fv, rc, true);
					} else
						refreshItem(e);
				}
		}
	}

	/**
	 * Gets placement settings (if present) for specific elements.
	 * 
	 * @param target the element
	 * @return Non-null value only for elements of type {@link DelegatingControl}
	 *         which do not specialize {@link View}.
	 */
	protected PlaceCoordinates getPlacementInfo(Object target) {
		PlaceCoordinates value = null;
		if (target instanceof View)
			value = null;
		else if (target instanceof DelegatingControl)
			value = ((DelegatingControl) target).placeValues;
		return value;
	}

	/**
	 * 
	 * @param target the container
	 * @param x preferred sizing in pixels
	 * @param y preferred sizing in pixels
	 */
	protected void measureContent(ViewGroup target, Holder<Integer> x, Holder<Integer> y) {
	}

}
