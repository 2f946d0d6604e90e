/*
 * Parses task setup XML bytes: XmlHandler feeds each element to onElement, which turns a taskinfo
 * element into one registration and passes any other element to a TaskDefinitionParser. The
 * adapter given to that parser sets the current task when onTaskKey is called, so a task's key
 * must be reported before its taskinfo element, or the registration goes under the previous or a
 * null key.
 */
package com.torrazo.richclient.local.application;

import com.prirara.java.elemnts.NamedValues;
import com.prirara.java.elemnts.NamedValuesList;
import com.torrazo.richclient.util.XmlHandler;
import com.torrazo.unipaas.EventHub;
import com.torrazo.unipaas.management.tasks.TaskDefinitionParser;
import com.torrazo.unipaas.management.tasks.TaskKey;
import com.torrazo.util.ElementListener;
import com.torrazo.util.Xml.XmlParser;

public class TaskInfoParser implements ElementListener {
	/**
	 * This is the current task, null until the first onTaskKey callback, and reused by each later
	 * taskinfo element until it is replaced.
	 */
	TaskKey task;
	private final TaskRegistrar registrar;

	TaskDefinitionParser handler;

	public TaskInfoParser(final TaskRegistrar registrar) {
		TaskParserAdapter adapter = new TaskParserAdapter(this);
		this.registrar = registrar;
		handler = new TaskDefinitionParser(adapter);
	}

	/// <summary>
	/// defines the task to which we now add attributes
	/// </summary>
	void setTask(TaskKey task)
	{
		this.task = task;
	}

	/// <summary>
	/// method gets task url, tags and execution right from the element attributes
	/// </summary>
	@Override
	public void onElement(String name, String value, NamedValuesList attrs) {

		if (name.equals("taskinfo")) {
			// Attributes missing from the element keep these defaults: empty URL and tags, and
			// execution right 0.
			String tags = "", taskUrl = "";
			int executionRightIdx = 0;

			// Each attribute's value is looked up again by name with findValues; unknown names are
			// only traced, not rejected.
			for (NamedValues item : (Iterable<NamedValues>) attrs) {
				String key = item.getName();
				if (key.equals("defaultTagList")) {
					tags = XmlParser.unescape(attrs.findValues(key));
				} else if (key.equals("taskURL")) {
					taskUrl = XmlParser.unescape(attrs.findValues(key));
				} else if (key.equals("executionRightIdx")) {
					executionRightIdx = XmlParser.toInt(attrs.findValues(key));
				} else {
					EventHub.logTrace("There is no such tag in TaskInfoTable class. Insert case to TaskInfoTable.endElement() for: " + key);
				}
			}
			registrar.addTask(task, taskUrl, tags, executionRightIdx);
		} else
			handler.onElement(name, value, attrs);
	}

	/// Manages Task Info parsing.
	public void parse(byte[] setupInfo) {
		XmlHandler xmlHandler = new XmlHandler(this);
		xmlHandler.parseBytes(setupInfo);
	}
}
