package com.torrazo.richclient.data;

import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskList;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * caches data by Task-id 
 */
public class TaskCache {
	private Task taskManager;
	private Hashtable taskMap;
	private ArrayList taskOrder;
	private long totalSize;
	
	public TaskCache(Task task) {
		taskManager = task;
		taskMap = new Hashtable(100, (float) .7);
		taskOrder = new ArrayList();
		totalSize = 0;
	}
	
	// Utility function to get the current cached task view, if any exists
	public ClientDataView getTask(long id) 
	{
		Long idObject = new Long(id);
		ClientDataView DataView = (ClientDataView) taskMap.get(idObject);
		if (DataView != null)
			DataView = DataView.replicate();
		
		return DataView;
	}
	
	// Builds a string with the ids (comma separated) of the tasks flushed from the cache.
	protected String taskIdList() {
		// Ids come in flush order, e.g. "12,7". The result is empty when nothing was flushed.
		String idList = "";
		for (int i = 0; i < taskOrder.size(); i++) {
			if (i != 0) 
				idList += ",";
			
			Long idObject = (Long) taskOrder.get(i);
			idList += idObject.toString();
		}
		
		return idList;
	}
	
	/**
	 * Returns true if the task was removed successfully
	 */
	public boolean removeTask(long id, boolean fromRuntime) {
		Long idObject = new Long(id);
		boolean removed = false;
		
		ClientDataView DataView = (ClientDataView) taskMap.get(idObject);
		if (DataView != null) {
			int currentRows = DataView.getRowCount();
			int RowSize = DataView.getFieldsTable().getRowSize();
			// Subtracts row size times row count using the view's current counts. For example, 10
			// rows of size 40 remove 400.
			totalSize -= (RowSize * currentRows);
			// Only runtime removals are listed as flushed. Replacement from storeTask passes
			// false, so it stays unlisted.
			if (fromRuntime) 
				taskOrder.add(new Long(id));
			
			taskMap.remove(idObject);
			removed = true;
		}
		
		return removed;
	}

	public boolean storeTask(ClientDataView taskDataView) {
		long id = taskDataView.getTaskId();
		Long idObject = new Long(id);
		boolean stored = false;
		
		int records = taskDataView.getRowCount();
		int dataRowSize = taskDataView.getFieldsTable().getRowSize();
		
		// there is an existing task , replace it
		if (taskMap.get(idObject) != null) 
		{
			// Removing first keeps totalSize from counting the old view twice.
			removeTask(id, false);
		}
		
		taskDataView.prepareForCache();
       	taskDataView.setTaskContext(taskManager.getTaskContext());
       	taskDataView.markCached();
		
		taskMap.put(idObject, taskDataView);
		// A stored id is no longer flushed. Ids are added only while cached and removed here, so
		// each appears at most once.
		taskOrder.remove(idObject);
		// Uses the counts read before prepareForCache and setTaskContext ran.
		totalSize += (dataRowSize * records);
		stored = true;

		return stored;
	}
	
	protected void clearOrder() {
		taskOrder.clear();		
	}
	
	protected boolean isOrdered(long id) {
		// The long is boxed to Long, so it matches the Long values in taskOrder.
		return taskOrder.contains(id);
	}

	public void flushAll() {
		// removing the elements in this manner is done in order not to cause and exception for the iterator
		long[] keys = new long[taskMap.size()];
		int i = 0;
        Iterator iterator = taskMap.entrySet().iterator();
		while (iterator.hasNext()) {
            Map.Entry mentry = (Map.Entry)iterator.next();
            keys[i] = (Long) mentry.getKey();
            i++;
		}
		
		// Every cached task is listed as flushed, in taskMap iteration order.
		for (i = 0; i < keys.length; i++)
			removeTask(keys[i], true);
				
		// Sub-task caches are flushed recursively, each recording its own ids.
		if (taskManager.hasSubTasks()) {
			TaskList inputTaskList = taskManager.getSubTasks();
			for (int curTaskIndex = 0; curTaskIndex < inputTaskList.getCount(); curTaskIndex++) {
				Task inputTask = inputTaskList.getTask(curTaskIndex);
				inputTask.getTaskCache().flushAll();
			}			
		}
		// mark the task's view as invalid
		((ClientDataView)taskManager.getDataView()).setInvalidated(true);
	}	
}
