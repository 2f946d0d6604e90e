/*
 * On a pull-to-refresh gesture, queues an immediate view-refresh event for the form that owns the
 * table. The event carries one argument built from LocateMode.FIRST_RECORD's code. The application
 * filter is then marked as refreshed. Any exception is printed and the refresh is dropped.
 */
package com.torrazo.unipaas.gui.low;

import android.support.v4.widget.SwipeRefreshLayout;

import com.torrazo.controls.TableControl;
import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.events.EventsManager;
import com.torrazo.richclient.gui.ComboRichEditor;
import com.torrazo.richclient.runtime.Argument;
import com.torrazo.richclient.runtime.ExpressionList;
import com.torrazo.unipaas.management.data.KeyBuilder;
import com.torrazo.util.LocateMode;

/**
 * Listener implementation triggered when a table is refreshed.
 */
class TableRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	final SwipeTableManager owner; final TableControl control;

	TableRefreshListener(SwipeTableManager owner, TableControl tableControl) {
		this.owner = owner;
		this.control = tableControl;
	}

	@Override
	public void onRefresh() {
		try {
			ControlRegistry registry = ControlRegistry.getInstance();
			ViewKey controlInfo = registry.findControlInfo(control);
			// This needs the table to be registered and its form to be a ComboRichEditor.
			com.torrazo.richclient.events.Event2 event2 = new com.torrazo.richclient.events.Event2((ComboRichEditor)controlInfo.getForm());
			event2.setCode(EventsManager.VIEW_REFRESH);
			event2.setImmediate(true);
			ExpressionList expressionList = new ExpressionList();
			Argument argument = new Argument();
			KeyBuilder head = new KeyBuilder();
			// The stored value is FIRST_RECORD's code minus one. KeyBuilder encodes it as a
			// storage string, and Argument parses it with the -A prefix.
			int unique = LocateMode.FIRST_RECORD.getCode() - 1;
			head.setValue(unique);
			String value = head.toStorageString();
			argument.parseOptions("-A" + value);
			expressionList.addItem(argument);
			event2.setArguments(expressionList);
			// The event is queued on the client's events manager rather than run here.
			ClientApp.getInstance().getEventsManager().addEvent(event2);
			// This runs only after queuing succeeds, so a failure while building or queuing leaves
			// the filter unmarked.
			CoreApplication.getInstance().getFilter().setRefreshed(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
