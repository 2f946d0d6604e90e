/*
 * Builds a DitUpdater for its task from the "ditidx" attribute of each element; getDit returns the
 * last one built, or null before any element.
 */
package com.torrazo.richclient.runtime;

import com.prirara.java.elemnts.NamedValuesList;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.XmlHandler;

public class DitXmlHandler extends XmlHandler
{
	private DitUpdater dit;
	private Task task;

	public DitXmlHandler(Task task)
	{
		this.task = task;
	}

	private void setDit(DitUpdater dit)
	{
		this.dit = dit;
	}

	public final DitUpdater getDit()
	{
		return dit;
	}
	
	@Override
	public void startElement(String localName, NamedValuesList listNvp)
	{
		// Every element, whatever its name, must carry a numeric ditidx.
		int ditIdx = Integer.parseInt(listNvp.findValues("ditidx"));
		setDit(new DitUpdater(task, ditIdx));
	}
}
