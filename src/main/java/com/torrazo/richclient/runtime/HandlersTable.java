package com.torrazo.richclient.runtime;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.ClientController;
import com.torrazo.richclient.events.Event;
import com.torrazo.richclient.events.EventDescriptor;
import com.torrazo.richclient.tasks.MgDataFiller;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.util.AppLogger;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

// objects of this class contains info about event handlers that are attached to the task
public class HandlersTable
{
	// Array of event handlers
	private ArrayList handlers;

	public HandlersTable()
	{
		handlers = new ArrayList();
	}

	// Init this object by parsing given xml
	private boolean parseTag(XmlParser parser, String tagName, Task taskManager)
	{
		boolean res = false;
		if (tagName != null)
		{
			if (tagName.equals("eventhandlers"))
			{
				// The opening tag only moves the parser past its '>'; the handler tags follow.
				parser.setPosition(parser.getText().indexOf(">", parser.getPosition()) + 1);
			}
			else
			{
				if (tagName.equals("handler"))
				{
					Event event = new Event();
					event.fillData(taskManager);
					handlers.add(event);
					// Timer handlers are also given to the task's data filler, but only when the
					// task has one.
					if (event.getEventType() == 'T' && taskManager.getDataFiller() != null)
						taskManager.getDataFiller().addEvent(event); // its timer starts when the filler registers
				}
				else if (tagName.equals("/eventhandlers"))
				{
					parser.skipPastTagEnd();
					// Returning false here ends the loop in load.
					return res;
				}
				else
				{
					AppLogger.getInstance().logErrorWithDump(
							"There is no such tag in HandlersTable. Insert else if to HandlersTable.initInnerObjects for " + tagName);
					// An unknown tag is logged and also stops loading.
					return res;
				}
			}
			res = true;
		}
		return res;
	}

	public void refreshAll()
	{
		for (Event handler : (ArrayList<Event>)handlers)
		{
			// Reapplies each handler's current state.
			handler.applyState(handler.getState());
		}
	}

	// remove item from the array of event handlers
	public final void removeAt(int index)
	{
		handlers.remove(index);
	}

	// add item to the array of event handlers
	public final void add(Event item)
	{
		handlers.add(item);
	}

	// add item to the array of event handlers before the item with the given idx
	public final void insert(Event item, int idx)
	{
		handlers.add(idx, item);
	}

	// start a timer event for each event id of the handlers
	public final void runHandlers(MgDataFiller filler)
	{
		// get instance of the clientController
		ClientController controller = ClientController.getInstance();

		if (handlers != null)
		{
			ArrayList eventsArray = getEventIds();

			for (int i = 0; i < eventsArray.size(); i++) 
			{
				// Each distinct id is started once, even when several handlers share it.
				controller.startTimerEvent(filler, ((Integer)eventsArray.get(i)).intValue(), false);
			}
		}
	}

	// init the whole handlersTable object from the given xml
	public final void load(Task taskManager)
	{
		// parse the document and in accordance with the found tags, update the current handlersTable object  
		XmlParser parser = ClientApp.getInstance().getParser();
		String tagName = parser.getTagName(); // eventHandlers
		// Stops on a null tag, the closing tag or an unknown tag.
		while (parseTag(parser, tagName, taskManager))
			tagName = parser.getTagName();
	}

	public final int size()
	{
		return handlers.size();
	}

	public final Event get(int index)
	{
		// An out-of-range index gives null rather than an exception.
		return (index >= 0 && index < handlers.size()) ? (Event)handlers.get(index) : null;
	}

	// calculate each event id of the task and return the list of ids
	public final ArrayList getEventIds()
	{
		ArrayList eventIds = new ArrayList();
		
		for(int i=0; i < handlers.size(); i++)
		{
			EventDescriptor eventDesc = get(i).getEventDescriptor();
			// Timer ids and internal ids share one list, so a timer id equal to an internal id is
			// listed only once.
			int eventId = eventDesc.getType() == 'T' ? eventDesc.getTimerId() : eventDesc.getInternalEventId();
			boolean found = false;	
			
			// look for the event id in the eventIds
			for(int j=0; j<eventIds.size(); j++)
			{
				// if thee current event id equals to one of eventIds, change
				// found to be true and break from the loop
				if(eventId == ((Integer)eventIds.get(j)).intValue())
				{
					found = true;
					break;
				}
			}
			// add the event id to the eventIds list
			if(!found)
			{
				eventIds.add(new Integer(eventId));
			}
		}
		
		return eventIds;
	}
}
