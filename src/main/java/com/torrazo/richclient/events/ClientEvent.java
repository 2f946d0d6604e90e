package com.torrazo.richclient.events;

import com.torrazo.richclient.gui.ComboRichEditor;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.management.gui.EventMenuItem;
import com.torrazo.unipaas.management.gui.OsCommandItem;
import com.torrazo.unipaas.management.gui.ProgramItem;
import com.torrazo.util.Xml.XmlParser;

/**
 * A named event: a user event defined by a task (an item of its {@link EventList}),
 * or an event raised by a menu item (program, OS command or event entry).
 * A user event is read from &lt;event name="..." type="U" .../&gt; in &lt;userevents&gt;.
 */
public class ClientEvent extends Event2 {

	private String name;
	private Task ownerTask;
	private OsCommandItem osCommandItem;
	private ProgramItem programItem;
	private EventMenuItem eventMenuItem;
	private boolean newWindow;

	/** a user event definition, filled by {@link #fillData(XmlParser, Task)} */
	public ClientEvent() {
		super();
		type = TYPE_USER;
	}

	/** a user event definition */
	public ClientEvent(String name, Task owner) {
		this();
		this.name = name;
		this.ownerTask = owner;
		this.userEventName = name;
	}

	/** the event of an OS command menu entry */
	public ClientEvent(OsCommandItem item, Task task) {
		super(task, true);
		type = TYPE_MENU_OS;
		osCommandItem = item;
		name = item.command;
		userEventName = name;
		value = item.arguments;
	}

	/** the event of a program menu entry */
	public ClientEvent(ProgramItem item, Task task, boolean newWindow) {
		super(task, true);
		type = TYPE_MENU_PROGRAM;
		programItem = item;
		name = item.programName;
		userEventName = name;
		this.newWindow = newWindow;
	}

	/** the event of an event menu entry */
	public ClientEvent(EventMenuItem item, Task task, ComboRichEditor control, int code) {
		super(task, true);
		eventMenuItem = item;
		this.control = control;
		setInternalEvent(item.getEventCode() != 0 ? item.getEventCode() : code);
	}

	@Override
	public void fillData(XmlParser parser, Task task) {
		if (ownerTask == null)
			ownerTask = task;
		super.fillData(parser, task);
		if (name == null)
			name = userEventName;
		userEventName = name;
	}

	@Override
	protected void setAttribute(String attr, String val) {
		if (attr.equals("name") || attr.equals("user")) {
			name = val;
			userEventName = val;
		} else
			super.setAttribute(attr, val);
	}

	public String getName() {
		return name != null ? name : "";
	}

	public void setName(String name) {
		this.name = name;
	}

	public Task getOwnerTask() {
		return ownerTask;
	}

	public OsCommandItem getOsCommandItem() {
		return osCommandItem;
	}

	public ProgramItem getProgramItem() {
		return programItem;
	}

	public EventMenuItem getEventMenuItem() {
		return eventMenuItem;
	}

	public boolean isNewWindow() {
		return newWindow;
	}
}
