/*
 * Holds a line or box positioned relative to a Placeable control. Start and end coordinates are
 * offsets added to one of the control's edges, so the four getters return absolute positions.
 * getDrawRect orders these positions into a Rect and widens zero-width or zero-height lines to the
 * line width, or to two pixels for thin 3D styles. Coordinate setters notify the single listener
 * only on a real change. setLineWidth and updateLayout recompute the rect before notifying, which
 * also hands the bounds to a ComboBoxEditor control.
 */
package com.torrazo.controls;

import android.graphics.Rect;

import Controls.com.torrazo.PlaceProperty;
import Controls.com.torrazo.Placeable;
import com.prirara.java.elemnts.Bounds;
import com.torrazo.unipaas.gui.ControlBorderStyle;
import com.torrazo.unipaas.gui.LineStyle;
import com.torrazo.unipaas.gui.low.ComboBoxEditor;

public class LayoutBox {
	private int startX;
	private int endX;
	private int startY;
	private int endY;
	private ControlBorderStyle dimension;
	private int lineWidth = 1;
	private LineStyle lineStyle = LineStyle.DASH;
	public ChangeListener listener;
	Placeable control;
	boolean mirrored;

	public LayoutBox(Placeable control, boolean mirrored) {
		this.control = control;
		this.mirrored = mirrored;
	}

	/**
	 * Uses min and abs so the rect has a non-negative size whichever end is larger.
	 */
	private Rect computeBounds() {
		Rect r = new Rect();
		r.left = Math.min(getLeft(), getRight());
		r.top = Math.min(getTop(), getBottom());
		r.bottom = r.top + Math.abs(getTop() - getBottom());
		r.right = r.left + Math.abs(getLeft() - getRight());
		return r;
	}

	public int getLeft() {
		// startX is measured from the control's left edge unless it lies past endX. Example with
		// PLACE_X 10, PLACE_DX 50, not mirrored, startX 5 and endX -3: left is 60+5=65 and
		// getRight gives 10-3=7.
		return edgeOffset(startX <= endX ? Direction.LEFT : Direction.RIGHT, startX);

	}

	/**
	 * When mirrored, PLACE_X is the right edge and the box extends leftward. Example with X 100
	 * and DX 40: left is 60 and right is 100.
	 */
	int edgeOf(Direction edge) {
		int result = 0;
		switch (edge) {
		case LEFT:
			result = control.getPlaceOffset(PlaceProperty.PLACE_X);
			if (mirrored) {
				result -= control.getPlaceOffset(PlaceProperty.PLACE_DX);
			}
			break;
		case RIGHT:
			result = control.getPlaceOffset(PlaceProperty.PLACE_X);
			if (!mirrored) {
				result += control.getPlaceOffset(PlaceProperty.PLACE_DX);
			}
			break;
		case TOP:
			result = control.getPlaceOffset(PlaceProperty.PLACE_Y);
			break;
		case BOTTOM:
			result = control.getPlaceOffset(PlaceProperty.PLACE_Y)
					+ control.getPlaceOffset(PlaceProperty.PLACE_DY);
			break;
		default:
			break;
		}
		return result;
	}

	public int edgeOffset(Direction edge, int edgeValue) {
		return edgeOf(edge) + edgeValue;
	}

	public void setStartX(int startX) {
		// Setting the same value leaves the listener untouched.
		if (this.startX != startX) {
			this.startX = startX;
			notifyChanged();
		}
	}

	public void setDimension(ControlBorderStyle dimension) {
		this.dimension = dimension;
	}

	public int getRight() {
		return edgeOffset(startX > endX ? Direction.LEFT : Direction.RIGHT, endX);
	}

	public void setEndX(int endX) {
		if (this.endX != endX) {
			this.endX = endX;
			notifyChanged();
		}
	}

	public int getTop() {
		return edgeOffset(startY <= endY ? Direction.TOP : Direction.BOTTOM, startY);
	}

	public void setStartY(int startY) {
		if (this.startY != startY) {
			this.startY = startY;
			notifyChanged();
		}
	}

	public int getBottom() {
		return edgeOffset(startY > endY ? Direction.TOP : Direction.BOTTOM, endY);
	}

	public void setEndY(int endY) {
		if (this.endY != endY) {
			this.endY = endY;
			notifyChanged();
		}
	}

	public ControlBorderStyle getDimension() {
		return dimension;
	}

	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
		// The returned rect is discarded; the call only pushes new bounds to a ComboBoxEditor.
		// Notification happens even when the width is unchanged.
		getDrawRect();
		notifyChanged();
	}

	public int getLineWidth() {
		return lineWidth;
	}

	public LineStyle getLineStyle() {
		return lineStyle;
	}

	public Rect getDrawRect() {
		Rect rect = computeBounds();
		if (getDimension() == ControlBorderStyle.CTRL_DIM_3D
				|| getDimension() == ControlBorderStyle.CTRL_DIM_3D_SUNKEN) {
			// thin 3D lines get a fixed extent of two pixels
			int w = getLineWidth();
			if (w > 1) {
				if (rect.top == rect.bottom) {
					// A horizontal line at y 20 with width 4 becomes top 18 and bottom 22, centred
					// on the line.
					rect.top -= w / 2;
					rect.bottom = rect.top + w;
				}
				if (rect.left == rect.right) {
					rect.left -= w / 2;
					rect.right = rect.left + w;
				}
			} else {
				if (rect.top == rect.bottom) {
					rect.bottom = rect.top + 2;
				}
				if (rect.left == rect.right) {
					rect.right = rect.left + 2;
				}

			}

		} else {
			int w = getLineWidth();
			if (rect.top == rect.bottom) {
				rect.top -= w / 2;
				rect.bottom = rect.top + w;
			}
			if (rect.left == rect.right) {
				rect.left -= w / 2;
				rect.right = rect.left + w;
			}

		}
		// Swaps edges when widening made the width negative, such as with a negative line width,
		// so the result always has left <= right and top <= bottom.
		if (rect.width() < 0) {
			int width = rect.width();
			rect.left += width;
			rect.right = rect.left - width;
		}
		if (rect.height() < 0) {
			int height = rect.height();
			rect.top += height;
			rect.bottom = rect.top - height;
		}
		// Runs on every call, so even a plain query updates the editor's bounds.
		if (control instanceof ComboBoxEditor)
			((ComboBoxEditor) control).updateBounds(new Bounds(rect));
		return rect;
	}

	public void notifyChanged() {
		if (listener != null) {
			listener.onChanged();
		}
	}

	/**
	 * Recomputes the drawn bounds after the placement of the control changed.
	 */
	public void updateLayout() {
		getDrawRect();
		notifyChanged();
	}
}
