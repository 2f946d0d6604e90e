package com.torrazo.richclient.local.application;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.sources.SourceManager;
import com.torrazo.unipaas.management.tasks.TaskKey;
import com.torrazo.util.SystemUtils;
import com.torrazo.util.Xml.XmlParser;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/// <summary>
/// This class holds task information.
/// 
/// Registration contains URL, tags, and execution right for each task
/// </summary>
public class TaskRegistry {
	private static final Hashtable tasks = new Hashtable();

	/// Gets a task key according the task id defined at development.
	public TaskKey findByTaskId(int ctlIndex) {
		Iterator keys = tasks.keySet().iterator();
		while (keys.hasNext()) {
			TaskKey key = (TaskKey) keys.next();
			if (key.getCtlIndex() == ctlIndex && key.isMainProgram())
				return key;
		}
		return null;
	}

	/// return registered task URL
	public String getTaskUrl(TaskKey task) {
		return tasks.containsKey(task) ? ((TaskEntry) tasks.get(task)).getUrl() : null;
	}

	/// registers a program or a subform
	public void addTask(TaskKey task, String taskUrl, String tags, int executionRightIdx) {
		synchronized (tasks) {
			TaskEntry taskEntry = new TaskEntry(this, taskUrl, tags, executionRightIdx);
			tasks.put(task, taskEntry);
			SourceManager.getInstance().readSource(taskUrl, false, false);
		}
	}

	public void readXmlAttribute(String attrName) {
		XmlParser parser = ClientApp.getInstance().getParser();
		String str = parser.getText();
		int idxOfEndTag = str.indexOf("/>", parser.getPosition());
		if (idxOfEndTag != -1 && idxOfEndTag < str.length()) {
			parser.advance(parser.substringFromPos(idxOfEndTag).indexOf(attrName) + attrName.length());
			List lst = XmlParser.tokenize(parser.substringFromPos(idxOfEndTag), "\""); // tokenize: val "attrValue"
			SystemUtils.requireTrue(lst.get(0).equals("val"));
			String attrValue = XmlParser.unescape((String) lst.get(1));
			byte[] buffer = SourceManager.getInstance().readSource(attrValue, true);
			if (attrName.equals("taskDefinitionIdsUrl"))
				ClientApp.getInstance().getLocalManager().getApplication().getApplication().loadTasks(buffer);
			// resume reading from the end tag position
			int idxOfBeginTag = str.indexOf("<", idxOfEndTag);
			if (idxOfBeginTag != -1)
				parser.setPosition(idxOfBeginTag);
		}
	}

	/// <summary> method loads all tasks and it information, which read from XML data buffer.
	/// 
	/// </summary>
	/// <param name="buffer">
	/// </param>
	public void loadTasks(byte[] buffer) {
		// reset task session current data
		if (tasks.size() > 0)
			tasks.clear();

		if (buffer != null) // the task information is optional
		{
			RegistrarAdapter registrar = new RegistrarAdapter(this);
			TaskInfoParser ti = new TaskInfoParser(registrar);
			ti.parse(buffer);
		}
	}

	public String getTaskTags(TaskKey task) {
		return ((TaskEntry) tasks.get(task)).getTags();
	}

	/// return execution right index
	public int getExecutionRight(TaskKey task) {
		SystemUtils.requireTrue(containsTask(task));
		return ((TaskEntry) tasks.get(task)).getExecutionRightIdx();
	}

	/// <summary>
	/// does the task registered in the task table
	/// </summary>
	public boolean containsTask(TaskKey task) {
		return tasks.containsKey(task);
	}

	/// <summary>
	/// check execution right - if the task has no execution right of its own, the one of the main program with the same id is used
	/// </summary>
	public boolean isExecutionAllowed(TaskKey task) {
		if ((task.isProgram())) {
			int executionRight = getExecutionRight(task);
			if (executionRight <= 0 && findByTaskId(task.getCtlIndex()) != null)
				executionRight = getExecutionRight(findByTaskId(task.getCtlIndex()));
			if (executionRight > 0)
				return ClientApp.getInstance().getUserRights().hasRight(task.getCtlIndex(), executionRight);
		}
		return true;
	}
}
