package com.torrazo.unipaas.gui.low;

import android.view.View;

import Controls.com.torrazo.Container;
import Controls.com.torrazo.ControlBounds;

import com.torrazo.editors.ViewPresenter;

/**
 * The data the runtime keeps in the tag of each view it creates: the properties of the control
 * ({@link ControlProperties}) plus the state of a container (focus, placement layout, bounds).
 */
public class GuiControlData extends ControlProperties {

	/** the presenter of the in-table editor hosted by the view */
	public ViewPresenter presenter;
	/** the bounds of the control as the server sent them */
	public ControlBounds logicalBounds;
	private ControlReference lastFocused;
	private View focusedView;
	private Container tableLayoutInfo;
	private boolean changed;
	/** the data manager of a table view */
	Object manager;

	/**
	 * @return the control of the form (container) that had the focus last
	 */
	public ControlReference getLastFocused() {
		return lastFocused;
	}

	public void setLastFocused(ControlReference lastFocused) {
		this.lastFocused = lastFocused;
	}

	/**
	 * @return the view of the form (container) that has the focus
	 */
	public View getFocusedView() {
		return focusedView;
	}

	public void setFocusedView(View focusedView) {
		this.focusedView = focusedView;
	}

	/**
	 * Sets the placement layout handler of the container.
	 */
	public void setHitTester(ViewHitTester hitTester) {
		setRow(hitTester);
	}

	/**
	 * @return the layout data of the table columns, when the view is a table
	 */
	public Container getTableLayoutInfo() {
		return tableLayoutInfo;
	}

	public void setTableLayoutInfo(Container tableLayoutInfo) {
		this.tableLayoutInfo = tableLayoutInfo;
	}

	public boolean isChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	/**
	 * Forgets the children and the focus state (the container is emptied).
	 */
	public void clear() {
		getChildren().clear();
		lastFocused = null;
		focusedView = null;
	}

	/**
	 * Sets the gravity of the content of the view.
	 */
	public void setGravity(int gravity) {
		if (getView() != null) {
			GuiUtils.setGravity(gravity, getView());
		}
	}
}
