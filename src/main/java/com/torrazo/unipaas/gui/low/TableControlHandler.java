package com.torrazo.unipaas.gui.low;

import android.view.ViewGroup;

import com.torrazo.controls.RowEntry;
import com.torrazo.controls.RowEvent;
import com.torrazo.controls.TableControl;
import com.torrazo.core.EmptyWindow;
import com.torrazo.richclient.gui.Control;
import com.torrazo.unipaas.EventHub;

public class TableControlHandler extends EventDispatcher {
    private static TableControlHandler instance = null;

    public static TableControlHandler getInstance() {
        if (instance == null) {
            instance = new TableControlHandler();
        }
        return instance;
    }

    private TableControlHandler() {
    }

    public void attachTable(TableControl table) {
    }

    /**
     * Mapped generic event to table control specific operation.
     * If needed - reorganize the view (layout and others).
     * @param evtType type of event from EventType
     * @param view view instance.
     * @param evtObj custom event data object
     */
    @Override
    public void handleEvent(EventType evtType, Object view, Object evtObj) {
        TableControl table = (TableControl)view;
        // Without table data, the event is dropped and not forwarded.
        TableControlData context = GuiUtils.getTableData(table);

        if (context != null) {
            switch(evtType) {
                // Paint and erase events are not forwarded.
                case PAINT_ITEM:
                case ERASE_ITEM:
                    return;

                case RESIZE:
                    context.updateSelection();
                    break;

                // Layout events always return here, whatever the table view is.
                case PLACEMENT_LAYOUT:
                    if (GuiUtils.getTableView(table) != null) {
                        return;
                    }
                    return;

                case BEFORE_REORDER:
                    ControlRegistry registry = ControlRegistry.getInstance();
                    ViewKey key = registry.findControlInfo(view);
                    // The key must be found here; the mouse-down is sent with id 0.
                    Control ctrl = key.getForm();
                    EventHub.onMouseDown(null, ctrl, null, true, 0);
                    break;

                case REORDER_ENDED:
                    context.refreshPage();
                    break;

                // The row is recycled and the event is not forwarded.
                case DISPOSE_ITEM:
                    context.recycleRow((RowEntry)evtObj);
                    return;

                case DISPOSED:
                    // Cleared first, so the list makes no scroll callbacks during teardown.
                    table.getListView().setOnScrollListener(null);

                    // Pass a row event for the first item to the table's event handler
                    if (table.getItemsCount() > 0) {
                        // refreshListener must be set when the table has items.
                        table.refreshListener.onRefresh(table, new RowEvent(table.getItem(0)));
                    }

                    InputEventHandler handler = InputEventHandler.getInstance();
                    handler.dispatchEvent(EventType.DISPOSED, table, null, null);

                    // Remove the table from its parent's child list
                    ControlProperties prop = (ControlProperties)GuiUtils.getTableView(table).getTag();
                    // The table view's tag must be ControlProperties.
                    prop.getChildren().remove(table);

                    // Release every row view of the list
                    for (int i = 0; i < table.getListView().getChildCount(); i++) {
                        EmptyWindow.detachView((ViewGroup)table.getListView().getChildAt(i));
                    }
                    // DISPOSED is not forwarded to the layout handler.
                    return;
            }

            // Reached only by RESIZE, BEFORE_REORDER, REORDER_ENDED and types not listed above.
            LayoutEventHandler handler = LayoutEventHandler.getInstance();
            handler.handleEvent(evtType, view, evtObj);
        }
    }
}
