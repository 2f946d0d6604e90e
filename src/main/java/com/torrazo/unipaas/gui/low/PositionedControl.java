/*
 * Places one control inside table data. Its bounds come from the table's cell bounds for the
 * control's index and owner id, except for line controls, which use their own draw rectangle.
 * Helpers shift cell coordinates by an offset, convert y against the context's maximum depth, and
 * fetch the row control at this index.
 */
package com.torrazo.unipaas.gui.low;

import com.prirara.java.elemnts.Bounds;
import com.torrazo.editors.EditorCallback;

import Controls.com.torrazo.ControlPlacement;
import Controls.com.torrazo.Marker;

public class PositionedControl extends ControlPlacement implements Marker, EditorCallback {

	public PositionedControl(TableControlData context, ViewControl element, int theIndex) {
		super(context, element, theIndex);
	}

	@Override
	protected Bounds createBounds(int index, int depth) {
		return ((TableControlData)context).getCellBounds(index, depth);
	}
	
	@Override
	public Bounds computeBounds(Bounds parentBounds) {
		Bounds result = new Bounds(0, 0, 0, 0);
		
		// Lines take their bounds from their own state.
		if (element instanceof LineControl) {
			// For a line, the draw rectangle replaces cell placement, so parentBounds is not used.
			result = new Bounds(((LineControl)element).getState().getDrawRect());
		} else {
			result = super.computeBounds(parentBounds);			
		}
		
		return result;
	}
	
	@Override
	protected int computeTop(Bounds parentBounds) {
		return super.computeTop(parentBounds);
	}
	
	public int setIndex(int value) {
		// Returns the cell's x plus value and stores nothing; for example, cell x 40 and value 5
		// give 45.
		Bounds b = createBounds(getIndex(), getOwnerId());
		return b.getX() + value;
	}
	
	public int toLocalY(int y) {
		return y - context.getMaxDepth();		
	}
	
	public TableRowControl refreshOffset() {
		// The cast requires the index to be in range and the entry at that index to be a
		// TableRowControl.
		return (TableRowControl) context.getControls().getControls().get(getIndex());		
	}
	
	public int offsetTop(int offset) {
		Bounds b = createBounds(getIndex(), getOwnerId());
		return b.getY() + offset;
	}
}
