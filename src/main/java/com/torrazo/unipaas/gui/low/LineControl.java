package com.torrazo.unipaas.gui.low;

import android.view.View;

import com.torrazo.controls.LayoutBox;
import com.torrazo.controls.StateHolder;
import com.torrazo.richclient.gui.Control;

/**
 * The logical line control (CREATE_LINE): a line drawn by its container between two points; the
 * points are kept in its {@link LayoutBox}, relative to the placement of the control.
 */
public class LineControl extends ViewControl implements StateHolder {

	private final LayoutBox state;
	private int lineX;
	private int lineY;
	private int lineWidth;
	private int lineHeight;

	public LineControl(Control control, View view) {
		super(control, view);
		state = new LayoutBox(this, false);
	}

	@Override
	public LayoutBox getState() {
		return state;
	}

	/**
	 * @return the id of the control in its form
	 */
	public int getControlId() {
		return getOrder();
	}

	/**
	 * Moves the line horizontally, keeping its length.
	 */
	public void setLineX(int x) {
		lineX = x;
		state.setStartX(lineX);
		state.setEndX(lineX + lineWidth);
	}

	/**
	 * Moves the line vertically, keeping its length.
	 */
	public void setLineY(int y) {
		lineY = y;
		state.setStartY(lineY);
		state.setEndY(lineY + lineHeight);
	}

	/**
	 * Sets the horizontal extent of the line (its direction when negative).
	 */
	public void setLineWidth(int width) {
		lineWidth = width;
		state.setEndX(lineX + lineWidth);
	}

	/**
	 * Sets the vertical extent of the line (its direction when negative).
	 */
	public void setLineHeight(int height) {
		lineHeight = height;
		state.setEndY(lineY + lineHeight);
	}

	/**
	 * @return the container that pages the rows the line is drawn in (its table), or null
	 */
	public ValueViewBase getPager() {
		BaseViewController container = getContainer();
		return container instanceof ValueViewBase ? (ValueViewBase) container : null;
	}
}
