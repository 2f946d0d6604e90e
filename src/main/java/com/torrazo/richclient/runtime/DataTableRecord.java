/*
 * Represents one task link that reads from a local table chosen by index, and answers DataSource
 * queries over it: the table, the key used for gateway data, sort order, whether it writes, and
 * the fields it uses. The key comes from an explicit binding when one is set. Otherwise it comes
 * from the link's own key, optionally replaced by the result of a key expression. The field list
 * is built on first request and reused on later calls.
 */
package com.torrazo.richclient.runtime;

import com.prirara.java.elemnts.Holder;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.ClientToServer.RecomputeUnitCommand;
import com.torrazo.richclient.data.ClientRecord;
import com.torrazo.richclient.data.DataBuffer;
import com.torrazo.richclient.local.data.TaskTable;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDef;
import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;
import com.torrazo.richclient.local.data.gatewaytypes.data.KeyDef;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.KeyFactory;
import com.torrazo.util.DbOperation;
import com.torrazo.util.SortOrder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataTableRecord extends LinkElement implements TaskDataSource {
	private int index;
	private KeyDef binding;
	List elements;
	KeyDef cachedBinding;

	DataTableRecord(Task taskManager, int index) {
		super(taskManager);
		this.index = index;
	}

	int getTableIndex() {
		return index;
	}

	@Override
	public TaskTable getLocalData() {
		return (TaskTable) task.getTables().get(index);
	}

	public void setBinding(KeyDef binding) {
		this.binding = binding;
	}

	@Override
	protected void setAttribute(String paramName, String value) {
		super.setAttribute(paramName, value);
	}

	/**
	 * Asks the data access router to recompute the record with this id for this link, and reports
	 * the isRoot flag of the result.
	 */
	@Override
	public boolean processRecord(ClientRecord rec) {
		RecomputeUnitCommand cmd = CommandFactory.createRecomputeUnitCommand(task.getTaskId(), KeyFactory.keyOfRt(this), rec.getId());
		return task.getDataAccessRouter().executeCommand(cmd).isRoot();
	}

	@Override
	public KeyDef getGatewayData() {
		if (getBinding() != null)
			return getBinding();
		else {
			long recKey = key;
			// The expression result is treated as 1-based: a result of 3 selects key 2. If
			// evaluation fails, the link's own key is kept.
			if (keyExp > 0) {
				Holder idxHld = new Holder(recKey);
				if (task.evaluateExpression(keyExp, idxHld))
					recKey = (Long)idxHld.value - 1;
				else
					recKey = key;
			}
			// The cached key is reused only when one exists and the index equals the link's key;
			// an expression giving a different index fetches the key again on every call.
			if (cachedBinding == null || recKey != key)
				cachedBinding = getDataSourceDef().getKey((int)recKey);

			return cachedBinding;
		}
	}

	@Override
	public SortOrder getDataType() {
		return SortOrder.fromCode(direction);
	}

	@Override
	public boolean isModifying() {
		return linkMode == DbOperation.CREATE || linkMode == DbOperation.WRITE;
	}

	@Override
	public List getFields() {
		if (elements == null) {
			elements = new ArrayList();
			List lst = getRecords();
			for (Iterator it = lst.iterator(); it.hasNext();)
			{
				DataBuffer buffer = (DataBuffer)it.next();
				// Only non-excluded buffers contribute a field, looked up in the data source's
				// fields by the buffer's field index.
				if (!buffer.isExcluded())
				{
					DbField field = (DbField)getDataSourceDef().fields.get(buffer.getFieldIndex());
					elements.add(field);
				}
            }
		}
		return elements;
	}

	DataSourceDef getDataSourceDef() {
		return getLocalData().getDataSource();
	}

	public KeyDef getBinding() {
		return binding;
	}

}
