/*
 * Turns a tap on a table column header into a column-click event. It reads the column's current
 * direction from the TableRowControl stored in the header's ControlProperties, flips the header's
 * sort arrow, and sends the form, direction and column key to EventHub. Headers that have no
 * TableRowControl are ignored.
 */
package com.torrazo.unipaas.gui.low;

import com.prirara.java.elemnts.StringUtils;
import com.torrazo.controls.SortOrder;
import com.torrazo.controls.TableColumn;
import com.torrazo.unipaas.EventHub;

public class ColumnClickHandler extends EventDispatcher {

	private static ColumnClickHandler instance;

	public static ColumnClickHandler getInstance() {
		if (instance == null) {
			instance = new ColumnClickHandler();
		}
		return instance;
	}

	@Override
	public void handleEvent(EventType eventType, Object source, Object extra) {
		TableColumn column = (TableColumn) source;
		ControlProperties props = (ControlProperties) column.data;
		TableRowControl handler = props.getColumn();
		if (handler != null) {
			switch (eventType) {
				case COLUMN_CLICK:
					// Direction 1 shows DOWN; any other value, including 0, shows UP. EventHub
					// receives the direction as it was before the tap.
					int sortOrder = handler.getDirection();
					column.setSortOrder(sortOrder == 1 ? SortOrder.DOWN : SortOrder.UP); // the order the tap sorts in: up, then down
					String key = column.getTitle();
					if (StringUtils.isNullOrEmpty(key)) {
						// An untitled header gets a one-based key, so the column at position 0
						// becomes "Column: 1".
						key = "Column: " + (handler.getPosition() + 1);
					}
					EventHub.onColumnClick(handler.getForm(), sortOrder, key);
					break;
			}
		}
	}
}
