/*
 * Keeps an on/off state for each numeric event id of one task, plus an order number recording when
 * each id was last switched on, and tells that task whenever a state really changes. Group setters
 * switch fixed id lists at once through setAll. Ids index arrays of 581 entries, so each must lie
 * between 0 and 580.
 */
package com.torrazo.richclient.events;

import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.DateTimeFormats;
import com.torrazo.unipaas.management.events.EventFlags;
import com.torrazo.unipaas.management.gui.Control;

public class EventFlagSet implements EventFlags {

	// all event ids of global level events
	public static int[] GLOBAL_EVENT_IDS = {
		13,
		14,
		30,
		31, 32,
		189,
        33,
        62, 63,
		68,
		69,
		70,
		75,
		275,
		71,
		155, 156,
		157,
		242,
		245,
		249,
		250,
		301,
		302,
		303,
		304,
		293,
		294,
		295,	
		393,
		409,
		410,
		420,
		432,
		539,
		28,
		545,
		268,
		544,
		387,
		529,
		377,
		555,
		564,
		568,
		569,
		572
	};

	public static int[] MINIMAL_EVENT_IDS = {
		13,
		14,
		156,		
		249,
		250,
		28,
		569
	};

	private static int[] INTERACTIVE_EVENT_IDS = { 
			1,
			4,			
			5,
			6,
			7,
			9,
			10,
			43,
			44,
			47,
			48,
			59,
			60,
			   180,
			   286
			};

	private static int[] DATA_EVENT_IDS = {
		49,
		50,
		51,
		52,
		53,
		54,
		55,
		56,
		57,
		58,
		61,
		113
	};

	private static int[] LOOKUP_EVENT_IDS = {
		256,
		257,
		258,
		216,
		215,
		255,
		214,
		213 };

	private static int[] FOCUS_EVENT_IDS = {
		378,
		379,
		383,
		384,
		385,
		386 };

	private static int[] RECORD_EVENT_IDS = {
		64,
		66,
		72,
		65,
		67,
		73 };

	private Task task;
	private int[] orders;
	/**
	 * Counts every setState call with true, changed or not; its latest value becomes that id's
	 * order.
	 */
	private int count;
	private boolean[] states;

	public EventFlagSet(Task task) {
		this.task = task;
		this.count = 0;
		this.states = new boolean[581];
		this.orders = new int[581];
	}

	@Override
	public void setState(int eventId, boolean state) {
		boolean changed = states[eventId] != state;
		states[eventId] = state;

		// Setting false keeps the old order, while setting an id true again gives it a newer one;
		// for example, ids 13 then 14 set true get orders 1 and 2.
		if (state) {
			count++;
			orders[eventId] = count;
		}

		// notify the task only when the state actually changed
		if (changed) {
			task.onEventStateChanged(eventId, state);
		}
	}

	@Override
	public void setActiveView(Control ctrl) {
		// Active-view events are on only for a non-null control that supports and shows an active
		// view while a current date-time format exists.
		boolean active = (ctrl != null) && ctrl.supportsActiveView() && ctrl.isActiveViewShown() && (DateTimeFormats.getCurrent() != null);
		setAll(ACTIVE_VIEW_EVENT_IDS, active, true);
	}

	private static final int[] ACTIVE_VIEW_EVENT_IDS = { 
		240,		
		};
	
	@Override
	public void setInteractive(boolean isInteractive) {
		setAll(EventFlagSet.INTERACTIVE_EVENT_IDS, isInteractive, false);
	}

	@Override
	public void setAll(int[] eventIds, boolean state, boolean checkStateChange) {
		for (int i = 0; i < eventIds.length; i++) {
			int eventId = eventIds[i];
			// With the check off, setState runs for every id, so even unchanged true values get
			// fresh orders.
			if (!checkStateChange || (states[eventId] != state))
				setState(eventId, state);
		}
	}
	
	@Override
	public boolean isSet(int eventId) {
		return states[eventId];
	}
	
	@Override
	public int getOrder(int eventId) {
		// Zero means the id was never switched on.
		return orders[eventId];
	}

	@Override
	public void setData(boolean isData) {
		setAll(EventFlagSet.DATA_EVENT_IDS, isData, false);
	}

	@Override
	public void setLookup(boolean isLookupEvent) {
		setAll(EventFlagSet.LOOKUP_EVENT_IDS, isLookupEvent, false);
	}

	@Override
	public void setFocus(boolean isFocusEvent) {
		setAll(EventFlagSet.FOCUS_EVENT_IDS, isFocusEvent, false);
	}

	@Override
	public void setRecord(boolean isRecordEvent) {
		setAll(EventFlagSet.RECORD_EVENT_IDS, isRecordEvent, false);
	}
}
