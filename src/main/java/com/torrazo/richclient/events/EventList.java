package com.torrazo.richclient.events;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.util.AppLogger;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

/**
 * The user events that a task defines, read from
 * &lt;userevents&gt;&lt;event name="..." .../&gt;...&lt;/userevents&gt;.
 */
public class EventList {

	private final ArrayList items = new ArrayList();

	public EventList() {
	}

	/**
	 * reads the user events of the task from the parser
	 *
	 * @param task the owner task
	 */
	public void fillData(Task task) {
		XmlParser parser = ClientApp.getInstance().getParser();
		String tag = parser.getTagName();
		if (tag != null && tag.equals("userevents")) {
			XmlElement element = XmlElement.read(parser);
			if (element.closed)
				return;
			tag = parser.getTagName();
		}
		while (tag != null) {
			if (tag.equals("event") || tag.equals("event/")) {
				ClientEvent event = new ClientEvent();
				event.fillData(parser, task);
				add(event);
			} else if (tag.equals("/userevents")) {
				parser.skipPastTagEnd();
				break;
			} else {
				AppLogger.getInstance().logErrorWithDump("There is no such tag in EventList: " + tag);
				break;
			}
			tag = parser.getTagName();
		}
	}

	public void add(ClientEvent event) {
		items.add(event);
	}

	public int getSize() {
		return items.size();
	}

	public ClientEvent getItem(int index) {
		return (index >= 0 && index < items.size()) ? (ClientEvent) items.get(index) : null;
	}

	/**
	 * @return the user event of the given name, or null
	 */
	public ClientEvent find(String name) {
		if (name == null)
			return null;
		for (int i = 0; i < items.size(); i++) {
			ClientEvent event = (ClientEvent) items.get(i);
			if (name.equals(event.getName()))
				return event;
		}
		return null;
	}

	/**
	 * @return the position of the event in the list, or -1
	 */
	public int indexOf(ClientEvent event) {
		return items.indexOf(event);
	}
}
