/*
 * Reads a recompute block from the shared client XML parser. The header's taskid attribute selects
 * a task, and each nested fld element is handed to a new Recompute that works on that task's data
 * view. fillData expects the parser to stand on the recompute header and throws when no task
 * matches. The tag loop ends at the closing recompute tag, on a null tag, or on any unrecognized
 * tag, which is logged.
 */
package com.torrazo.richclient.runtime;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.data.ClientDataView;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskManager;
import com.torrazo.util.AppLogger;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

import lombok.SneakyThrows;

public class RecomputeTable {
	/**
	 * Splits the header text between the word recompute and the next '>' on double quotes and
	 * reads the tokens two at a time as name and value. If taskid repeats, the last one wins. The
	 * parser then moves just past that '>'.
	 */
	private Task parseTaskHeader(XmlParser xmlParser) {
		Task task = null;
		int index = xmlParser.getText().indexOf(">", xmlParser.getPosition());
		int skipToLength = xmlParser.getText().indexOf("recompute", xmlParser.getPosition()) + "recompute".length();
		ArrayList list = XmlParser.tokenize(xmlParser.getText().substring(skipToLength, index), "\"");
		for (int i = 0; i < list.size(); i += 2) {
			String name = (String) list.get(i);
			String value = (String) list.get(i + 1);
			if (name.equals("taskid"))
				task = TaskManager.getInstance().getTaskById(value); //_ will return task or null if no such task running/found
			else {
				AppLogger.getInstance().logErrorWithDump(String.format("Unrecognized attribute: '%s'", name));
			}
		}

		// Move to next element - starts from bracket
		xmlParser.setPosition(
				ClientApp.getInstance()
				.getParser()
				.getText()
				.indexOf(">",
						ClientApp.getInstance().getParser().getPosition())
						+ 1);

		return task;
	}

	private boolean processTag(com.torrazo.util.Xml.XmlParser xmlParser, String tag, ClientDataView dataView, Task task)
	{
		boolean processed = true;
		if (tag != null)
		{	
			// Skips only the opening tag text up to and including '>'.
			if (tag.equals("recompute"))
				xmlParser.setPosition(xmlParser.getText().indexOf(">", xmlParser.getPosition()) + 1); 
			else if (tag.equals("fld"))
			{
				// Recompute.recompute reads this fld element and its nested tags until its own
				// closing tag, so the loop resumes at the following tag.
				Recompute recompute = new Recompute();
				recompute.recompute(dataView, task);
			}
			else if (tag.equals("/recompute")) //reached </recompute>
			{
				xmlParser.skipPastTagEnd();
				processed = false; // indicate finish reading recompute "properties"
			}
			else
			{
				// Stops without advancing, so the parser is left on the unknown tag.
				AppLogger.getInstance().logErrorWithDump("There is no such tag in <recompute>, add case to RecomputeTable.initInnerObjects for " + tag);
				processed = false;
			}	
		}
		else
			processed = false;
		return processed;
	}

	/**
	 * Lets the checked Exception below escape even though fillData declares no throws clause.
	 */
	@SneakyThrows
	public void fillData()
	{
		Task task = null;
		com.torrazo.util.Xml.XmlParser xmlParser = ClientApp.getInstance().getParser();
		
		if (((task = parseTaskHeader(xmlParser)) != null)) {
			ClientDataView dataView = ((ClientDataView)task.getDataView());
			AppLogger.getInstance().logDevelopment("goes to refill recompute");
			fillFromXml(dataView, task);
		}
		else
			throw new Exception("in RecomputeTable.fillData() invalid task id: ");
	}

	/**
	 * @param dataView
	 * @param task
	 */
	public void fillFromXml(ClientDataView dataView, Task task) {
		// Uses the same application parser, which must already be past the header, as fillData
		// leaves it.
		com.torrazo.util.Xml.XmlParser xmlParser = ClientApp.getInstance().getParser(); //getting XML parser
		while(processTag(xmlParser, xmlParser.getTagName(), dataView, task));
	}
}
