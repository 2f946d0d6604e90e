package com.torrazo.richclient.events;

import com.torrazo.richclient.tasks.Task;
import com.torrazo.util.Xml.XmlParser;

/**
 * The event that an event handler waits for, read from the &lt;event .../&gt; element of the handler:
 * type ('I' internal, 'S' system key, 'U' user, 'T' timer, 'E' expression, 'M'/'O' menu, 'P' public),
 * code (internal event id), key (keyboard code), seconds (timer), user (user event name), exp (expression id).
 */
public class EventDescriptor {

	private char type = Event2.TYPE_NONE;
	private int internalEventId;
	private int timerId;
	private int keyCode;
	private int expressionId;
	private String userEventName;
	private ClientEvent userEvent;

	public EventDescriptor() {
	}

	public EventDescriptor(char type, int internalEventId) {
		this.type = type;
		this.internalEventId = internalEventId;
	}

	/**
	 * reads the descriptor from the &lt;event/&gt; element at the position of the parser
	 */
	public void fillData(XmlParser parser, Task task) {
		XmlElement element = XmlElement.read(parser);
		if (element == null)
			return;
		for (int i = 0; i < element.size(); i++) {
			String name = element.getName(i);
			String val = element.getValue(i);
			if (name.equals("type"))
				type = val.charAt(0);
			else if (name.equals("code") || name.equals("id") || name.equals("internal"))
				internalEventId = XmlParser.toInt(val);
			else if (name.equals("seconds"))
				timerId = XmlParser.toInt(val);
			else if (name.equals("key"))
				keyCode = XmlParser.toInt(val);
			else if (name.equals("exp"))
				expressionId = XmlParser.toInt(val);
			else if (name.equals("user") || name.equals("name"))
				userEventName = val;
		}
		element.skipToEnd(parser);
		if (type == Event2.TYPE_USER && userEventName != null && task != null)
			userEvent = Event2.findUserEvent(task, userEventName);
	}

	/**
	 * @return true when the runtime event is the event that this descriptor describes
	 */
	public boolean matches(Event2 event) {
		if (event == null)
			return false;
		char evtType = event.getType();
		switch (type) {
		case Event2.TYPE_INTERNAL:
			return evtType == Event2.TYPE_INTERNAL && event.getInternalCode() == internalEventId;
		case Event2.TYPE_SYSTEM:
			if (evtType == Event2.TYPE_SYSTEM)
				return event.getKeyCode() == keyCode;
			// a keyboard key may be mapped to an internal event
			return evtType == Event2.TYPE_INTERNAL && internalEventId != 0 && event.getInternalCode() == internalEventId;
		case Event2.TYPE_TIMER:
			return evtType == Event2.TYPE_TIMER && event.getSeconds() == timerId;
		case Event2.TYPE_EXPRESSION:
			return evtType == Event2.TYPE_EXPRESSION && event.getExpressionId() == expressionId;
		case Event2.TYPE_USER:
			if (evtType != Event2.TYPE_USER)
				return false;
			if (userEvent != null && event.getTarget() != null)
				return userEvent == event.getTarget() || sameName(event.getTarget().getName());
			return sameName(event.getUserEventName());
		case Event2.TYPE_PUBLIC:
		case Event2.TYPE_MENU_PROGRAM:
		case Event2.TYPE_MENU_OS:
			return evtType == type && sameName(event.getUserEventName());
		default:
			return false;
		}
	}

	private boolean sameName(String name) {
		return userEventName != null && name != null && userEventName.equalsIgnoreCase(name);
	}

	public char getType() {
		return type;
	}

	public int getInternalEventId() {
		return internalEventId;
	}

	public int getTimerId() {
		return timerId;
	}

	public int getKeyCode() {
		return keyCode;
	}

	public int getExpressionId() {
		return expressionId;
	}

	public String getUserEventName() {
		return userEventName;
	}

	public ClientEvent getUserEvent() {
		return userEvent;
	}
}
