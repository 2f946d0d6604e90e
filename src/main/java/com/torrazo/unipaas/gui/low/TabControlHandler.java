package com.torrazo.unipaas.gui.low;

import android.os.Handler;
import android.view.View;

import com.torrazo.controls.MgTabControl;
import com.torrazo.controls.TabPage;
import com.torrazo.util.SystemUtils;

import java.util.ArrayList;

public class TabControlHandler extends EventDispatcher {
    private static TabControlHandler instance = null;

    public static TabControlHandler getInstance() {
        if (instance == null) {
            instance = new TabControlHandler();
        }
        return instance;
    }

	/**
	 * Mapped generic event to tab control specific operation.
	 * If needed - reorganize the view (layout and others).
	 * @param evtType type of event from EventType
	 * @param view view instance.
	 * @param evtObj custom event data object
	 */
	@Override
	public void handleEvent(EventType evtType, Object view, Object evtObj) {
		switch (evtType) {
			case PLACEMENT_LAYOUT:
				// This only traces a non-tab view; the cast below still runs.
				SystemUtils.traceFlag("TabHandler was used for a non-tab control!", view instanceof MgTabControl);
				MgTabControl ctrl = (MgTabControl)view;
				// The view's tag must be ControlProperties.
				ControlProperties props = (ControlProperties)((View)view).getTag();

				// Lay out each page through its row once the control has one.
				if (props.getRow() != null) {
					// Each page's tag must be ControlProperties with a non-null row.
					for (TabPage page : (ArrayList<TabPage>) ctrl.getTabPages()) {
						((ControlProperties)page.getTag()).getRow().layout(page, evtObj);
					}

				} else {
					// Retry the layout after a short delay.
					Handler handler = new Handler();
					// Retries every 100 ms until the row is set, on the Looper of the calling
					// thread.
					handler.postDelayed(new DeferredTabLayout(this, ctrl), 100);
				}
				break;

			default:
				InputEventHandler.getInstance().handleEvent(evtType, view, evtObj);
				break;
		}
	}
}
