/*
 * Computes a control's pixel bounds inside a table row from fixed values plus percentages of the
 * column's column count and the container's size. Setting x or width recomputes a cached offset
 * against the column found by index. Each such change then pushes the owner id into the container.
 * getPlacement passes blank bounds from createBounds to computeBounds, which anchors the control
 * to the right edge when the container is visible.
 */
package Controls.com.torrazo;

import com.prirara.java.elemnts.Bounds;
import com.torrazo.controls.TableItem;

/**
 * Placement of a control in a table column, computed relative to the bounds
 * of a row.
 */
public class ControlPlacement implements Placeable, Toggleable {
	public int index;
	private int width;
	private int x;
	private int offset;
	private int y;
	private int ownerId;
	private int height;
	protected Container context;
	protected DelegatingControl element;

	/**
	 * ownerId comes from the element's order, so item must be non-null before any other call.
	 */
	public ControlPlacement(Container context, DelegatingControl item, int index) {
		this.context = context;
		element = item;
		setIndex(index);
		setOwnerId(element.getOrder());
	}

	private void setIndex(int i) {
		index = i;
	}

	private void refreshOffset() {
		offset = computeOffset(getX());
	}

	@Override
	public int getX() {
		return x;
	}

	@Override
	public int getPlaceOffset(PlaceProperty property) {
		int retval = 0;
		switch (property) {
		case PLACE_X:
		case PLACE_DX:
			TableItem column = context.getControls().findControlById(getIndex());
			int width = column.getColumnCount();
			retval = element.placeValues.getPixelValue(property, false) * width / 100;
			break;
		default:
			break;
		}
		return retval;
	}

	protected Bounds createBounds(int order, int rindex) {
		return new Bounds();
	}

	public Bounds computeBounds(Bounds data) {
		Bounds rc = new Bounds(0, 0, 0, 0);
		rc.setY(data.getY() + getY());
		rc.setHeight(height);
		rc.setWidth(getWidth());
		Bounds values = element.placeValues.values;
		// compute actual size

		TableItem column = context.getControls().findControlById(getIndex());
		int width = column.getColumnCount();
		if (context.isVisible()) {
			// Right-anchored case: right 500, offset 20, x 10% of 200 gives 460. Width 50 plus 25%
			// of 200 gives 150, so x becomes 310.
			int val = data.getRight() - offset - (values.getX() * width / 100);
			int w = rc.getWidth();
			rc.setWidth(w + (values.getWidth() * width / 100));
			rc.setX(val - rc.getWidth());
		} else {
			rc.setX(data.getX() + offset);
			rc.setX(rc.getX() + (values.getX() * width / 100));
			int w = rc.getWidth();
			rc.setWidth(w + (values.getWidth() * width / 100));
		}

		int wlh = context.getSize();
		// Replaces the y set earlier so subclasses can change the top through computeTop.
		rc.setY(computeTop(data));
		rc.setY(rc.getY() + values.getY() * wlh / 100);
		int h = rc.getHeight();
		rc.setHeight(h + values.getHeight() * wlh / 100);
		return rc;
	}

	@Override
	public void notifyChanged(boolean b) {
		// A false argument does nothing.
		if (b) {
			if (context != null) {
				context.setIndex(getOwnerId());
			}
		}
	}

	@Override
	public void setEnabled(boolean value) {
		if (value) {
			notifyChanged(true);
		}
	}

	protected int computeTop(Bounds data) {
		return data.getY() + getY();
	}

	@Override
	public void setX(int value) {
		x = value;
		refreshOffset();
		notifyChanged(true);
	}

	@Override
	public void setHeight(int value) {
		height = value;
	}

	@Override
	public void setWidth(int value) {
		width = value;
		// When hidden, the offset keeps the value computed by the last setX.
		if (context.isVisible()) {
			refreshOffset();
		}
		notifyChanged(true);
	}

	@Override
	public void setY(int value) {
		// The stored y is relative to the container's max depth.
		y = value - context.getMaxDepth();
	}

	public void setOwnerId(int value) {
		ownerId = value;
	}

	public int getOwnerId() {
		return ownerId;
	}

	public int computeOffset(int windowIndex) {
		int retval = 0;
		TableItem column = context.getControls().findControlById(getIndex());
		// Visible: row count minus the right edge, so 300 - (40 + 60) = 200; otherwise x minus row
		// count.
		if (context.isVisible()) {
			int edge = windowIndex + getWidth(); // the right most edge
			retval = column.getRowCount() - edge;
		} else {
			retval = windowIndex - column.getRowCount();
		}
		return retval;
	}

	@Override
	public int getY() {
		return y;
	}

	public int getIndex() {
		return index;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public Bounds getPlacement() {
		Bounds data = createBounds(getIndex(), getOwnerId());
		// compute real values relative to row
		return computeBounds(data);
	}

	@Override
	public int getHeight() {
		return height;
	}
}
