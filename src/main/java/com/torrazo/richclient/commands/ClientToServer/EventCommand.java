/*
 * Serializes an event for a task. The constructor's value is stored as fieldId and written as
 * magicevent, while eventId is set separately and written as clientrecid only when it is non-zero.
 * Subclasses pass fixed event numbers and override buildAttributes.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.Holder;
import com.torrazo.richclient.tasks.TaskManager;

/**
 * Command that sends a magic event of a task to the server.
 *
 */
public class EventCommand extends XmlCommand implements TaskIdentified {

	private String taskId;
	private int fieldId;
	private int eventId;

	public EventCommand(int eventId) {
		setFieldId(eventId);
	}
	private void setFieldId(int eventId) {
		this.fieldId = eventId;
	}
	@Override
	protected String getCommandType() {
		return "event";
	}

	@Override
	protected String buildAttributes(Holder<Boolean> noMoreDataNeeded) {
		CommandXmlWriter xml = new CommandXmlWriter();
		xml.appendTaskId(this.getTaskId());
		xml.appendMagicEvent(this.getFieldId());
		if (getEventId() != 0) // the client record the event is about (the records after it are fetched)
			xml.appendAttribute("clientrecid", getEventId());
		return xml.getXml();
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public void setEventId(int event) {
		this.eventId = event;
	}
	@Override
	protected boolean shouldWrite() {
			// Skips writing only when the task id is set, the task is found and it is inactive; a
			// null id or an unknown task still writes.
			return ((getTaskId() == null) || (TaskManager.getInstance().getTaskById(getTaskId()) == null) ||
				TaskManager.getInstance().getTaskById(getTaskId())
					.isActive());
	}
	
	public int getFieldId() {
		return fieldId;
	}

	public int getEventId() {
		return eventId;
	}
	@Override
	public String getTaskId() {
		return this.taskId;
	}
}
