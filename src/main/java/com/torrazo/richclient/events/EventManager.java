package com.torrazo.richclient.events;

import com.torrazo.unipaas.management.tasks.TaskDefinitionParser;
import com.torrazo.unipaas.management.tasks.TaskKey;

import java.util.ArrayList;

/**
 * Keeps the keys of the task definitions the server sent (&lt;taskDefinitionId .../&gt; elements),
 * so that the events of a task can be told apart by its definition.
 */
public class EventManager {

	private final ArrayList keys = new ArrayList();

	public EventManager() {
	}

	/**
	 * reads the task definition ids from the xml
	 */
	public void fillData(byte[] xml) {
		new TaskDefinitionParser(new TaskEventForwarder(this)).parseXml(xml);
	}

	void handleTaskKey(TaskKey key) {
		if (!contains(key))
			keys.add(key);
	}

	public boolean contains(TaskKey key) {
		for (int i = 0; i < keys.size(); i++)
			if (keys.get(i).equals(key))
				return true;
		return false;
	}

	public int size() {
		return keys.size();
	}

	public TaskKey get(int index) {
		return (TaskKey) keys.get(index);
	}

	public void clear() {
		keys.clear();
	}
}
