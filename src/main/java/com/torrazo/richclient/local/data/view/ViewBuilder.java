/*
 * Builds a RecordView for a task in a fixed order: fields from the field builder, the root and
 * locate nodes, and one node per DataTableRecord link. Cursor refresh and sort loading come next,
 * then field routing, then the before and after compute chains. The task is stored first because
 * getRecordData reaches the local data access through it. The field builder must be set before
 * createView runs.
 */
package com.torrazo.richclient.local.data.view;

import com.torrazo.richclient.local.data.LocalDataAccess;
import com.torrazo.richclient.local.data.cursor.AppendCursorManager;
import com.torrazo.richclient.local.data.cursor.CursorManager;
import com.torrazo.richclient.local.data.view.RecordCompute.BaseCompute;
import com.torrazo.richclient.local.data.view.RecordCompute.ComputeChain;
import com.torrazo.richclient.local.data.view.RecordCompute.LocateCompute2;
import com.torrazo.richclient.local.data.view.fields.FieldViewListBuilder;
import com.torrazo.richclient.runtime.DataSource;
import com.torrazo.richclient.runtime.DataTableRecord;
import com.torrazo.richclient.runtime.TaskDataSource;
import com.torrazo.richclient.tasks.Task;

import java.util.Iterator;

public class ViewBuilder {
	private FieldViewListBuilder fieldBuilder;
	private Task task;

	private void bindCursor(RangeView2 cursor, DataSource data) {
		cursor.initialize(data, this.getRecordData());
	}
	private void addNodes(RecordView view) {
		// A link with an unset id becomes the key node, so a second such link would fail
		// setKeyNode's single-set check. Every other link becomes a compute node keyed by its id.
		Iterator iter = task.getLinks().getAllOf(DataTableRecord.class).iterator();
		while (iter.hasNext()) {
			TaskDataSource current = (TaskDataSource) iter.next();
			if (!current.isIdUnset())
				view.addNode(current.getId(), (RecordComputeView)createNode(current));
			else
				view.setKeyNode(this.createKeyedNode(current));
		}
	}
	private void finishNodes(RecordView view) {
		for (Iterator it = view.getNodeList().iterator(); it.hasNext();) {
			Object o = it.next();
			if(o instanceof SortableRangeView)
				((SortableRangeView)o).refreshCursor();
		}
		if (view.getKeyNode() != null)
			view.getKeyNode().loadSortOrder();
	}
	private ComputeChain buildBeforeCompute(RecordView view) {
		BaseCompute beforeBuilder = new BaseCompute();
		beforeBuilder.setData(this.getRecordData());
		beforeBuilder.setView(view);
		return beforeBuilder.buildChain();
	}
	private LocalDataAccess getRecordData() {
		return task.getDataAccessRouter().getLocalAccess();
	}

	private ComputeChain buildAfterCompute(RecordView view) {
		LocateCompute2 afterBuilder = new LocateCompute2();
		afterBuilder.setData(this.getRecordData());
		afterBuilder.setView(view);
		return afterBuilder.buildChain();
	}

	public final FieldViewListBuilder getFieldBuilder() {
		return fieldBuilder;
	}

	public final RangeView2 createCursor(DataSource data) {
		RangeView2 cursor = new RangeView2();
		this.bindCursor(cursor, data);
		cursor.setIndexCursor(new CursorManager(cursor));
		// data must be a RangeView, whose range builder the cursor reuses; any other DataSource
		// fails the cast.
		cursor.setRangeDataBuilder(((RangeView)data).getRangeBuilder());
        return cursor;
	}
	
	
	public final SortableRangeView createKeyedNode(TaskDataSource source) {
		SortableRangeView node = new SortableRangeView();
		// The key node uses an AppendCursorManager, while compute nodes and standalone cursors use
		// a CursorManager.
		node.setIndexCursor(new AppendCursorManager(node));
		this.bindCursor(node, source);
		return node;
	}

	public final RecordView createView(Task task) {
		RecordView recordView = new RecordView();
		this.task = task;
		recordView.setTask(task);
		recordView.getFields().addAll(this.getFieldBuilder().buildFieldViews(task));
		recordView.setRangeNode(this.createRootNode());
		recordView.setLocateNode(this.createLocateNode());
		this.addNodes(recordView);
		this.finishNodes(recordView);
		// Field routing needs the key, range and locate nodes set above, since pickNode chooses
		// among them.
		recordView.computeFieldValues();
		recordView.setBeforeCompute(this.buildBeforeCompute(recordView));
		recordView.setAfterCompute(this.buildAfterCompute(recordView));
		// without a key node the range view is marked invalidated and complete
		if (recordView.getKeyNode() == null) {
			this.getRecordData().getRangeView().setInvalidated(true);
			this.getRecordData().getRangeView().setComplete(true);
		}
		return recordView;
	}

	public final void setFieldBuilder(FieldViewListBuilder builder) {
		fieldBuilder = builder;
	}
	
	public final SortableRangeView createNode(TaskDataSource source) {
		// Typed as SortableRangeView but built as a RecordComputeView, which the cast in addNodes
		// relies on.
		SortableRangeView node = new RecordComputeView();
		node.setIndexCursor(new CursorManager(node));
		this.bindCursor(node, source);
		return node;
	}
	
	public final RecordNode createRootNode() {
		RecordNode node = new RecordNode();
		// Bound to the task's local data access, which hasPendingChanges reads for user filters.
		node.setDataFile(this.getRecordData());
		return node;
	}
	
	public final EmptyRecordView createLocateNode() {
		return new EmptyRecordView();
	}
}
