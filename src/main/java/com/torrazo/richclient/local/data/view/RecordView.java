/*
 * Holds the nodes that serve a task's record fields: a range node, an optional key node, a locate
 * node, compute nodes keyed by data-source id, and cursors registered later. Each node slot is set
 * once, and nodeList grows in set order. computeFieldValues routes each field to one node. Fetch
 * and update methods walk nodeList or the cursors, act on the node types they accept, and stop at
 * the first GatewayError that is not root.
 */
package com.torrazo.richclient.local.data.view;

import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.local.data.gatewaytypes.AsciiValue;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceId;
import com.torrazo.richclient.local.data.view.RecordCompute.ComputeChain;
import com.torrazo.richclient.local.data.view.RecordCompute.RangeDataCompute;
import com.torrazo.richclient.local.data.view.boundaries.BoundaryType;
import com.torrazo.richclient.local.data.view.fields.FieldView;
import com.torrazo.richclient.runtime.TaskDataSource;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.sort.SortParser;
import com.torrazo.richclient.util.ClassIdKey;
import com.torrazo.richclient.util.KeyFactory;
import com.torrazo.unipaas.management.data.DCValues;
import com.torrazo.unipaas.management.data.DataAccessor;
import com.torrazo.unipaas.management.data.RowAction;
import com.torrazo.unipaas.management.data.ValueConverter;
import com.torrazo.util.SystemUtils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Hashtable;
import java.util.Iterator;

public class RecordView {
	private SortableRangeView keyNode;
	private RecordNode rangeNode;
	private EmptyRecordView locateNode;
	private Task task;
	private ComputeChain beforeCompute;
	private ComputeChain afterCompute; 
	private ArrayList fields = new ArrayList();
	/**
	 * Maps data-source ids to RecordComputeView nodes through addNode. pickNode also looks fields
	 * up here by their length.
	 */
	private Hashtable nodesByField = new Hashtable();
	private boolean dirty;
	/**
	 * Holds nodes in the order they were set or added, and the fetch, update and refresh loops
	 * follow that order.
	 */
	private ArrayList nodeList = new ArrayList();
	
	
	// range views registered through registerCursor
    private ArrayList cursors = new ArrayList();
	
	/**
	 * Valid fields go to the range node. For other fields the length is used as a data-source id:
	 * it selects the key node when it equals the key node's session id, else the node stored under
	 * it, else the locate node. For example, length 4 with key node id 2 and a node stored under 4
	 * selects that stored node.
	 */
	private DataView pickNode(FieldView field) {
		DataView node = null;
		if (field.isValid()) {
			node = getRangeNode();
		} 
		else {
			int length = field.getLength();
			
			if (getKeyNode() != null && ( (TaskDataSource) getKeyNode().getSession()).getId() == length)
				node = getKeyNode();
			else if (getNodesByField().containsKey(length))
				node = (DataView) getNodesByField().get(length);
			else
				node = getLocateNode();
		}
		return node;
	}

	
	private GatewayError fetchFromNodes(DataAccessor accessor) {
		GatewayError loadError = new GatewayError();
		// Every value must be a RecordComputeView. Hashtable iteration order is unspecified, so
		// which node stops the loop on failure can vary.
		for(Iterator it = getNodesByField().values().iterator(); it.hasNext() && loadError.isRoot();) {
			loadError = ((RecordComputeView)it.next()).loadOrFallback(accessor);
		}
		return loadError;
	}
	
	
    /**
     * The before-compute chain must already be set, because a RangeDataCompute keyed by DCValues
     * and the cursor's session index is added to it. The cursor loads its first row only if the
     * key fetch succeeded, and the error from that fetch is returned.
     */
    public final GatewayError registerCursor(RangeView2 rangeView, ValueConverter data) {
        this.getCursors().add(rangeView);
        int i = ((RangeView) rangeView.getSession()).getIndex();
        DataSourceId sourceId = rangeView.getSession().getLocalData().getDataSource().getDataSourceId();
        RangeDataCompute rdc = new RangeDataCompute(i, data, rangeView.getRangeDataBuilder(), sourceId);
        ClassIdKey key = KeyFactory.keyOfClass(DCValues.class, i);
        this.getBeforeCompute().addKeyedCompute(key, rdc);
        GatewayError error = rangeView.fetchByKey();
        rangeView.refreshCursor();
        if (error.isRoot())
            rangeView.loadFirst();
        return error;
    }
	
	
	/**
	 * Fetches the current record through the key node and applies the accessor to it.
	 * @return GatewayError - Success\Failure indicator
	 */
	public final GatewayError fetchCurrent(DataAccessor accessor) {
		GatewayError error = new GatewayError();
		// Without a key node nothing is fetched and an empty error is returned.
		if (this.getKeyNode() != null) {
			error = getKeyNode().fetchCurrent();
			if (error.isRoot()) {
				getKeyNode().writeValues(accessor);
				getKeyNode().getRecordQueue().putEntry(getKeyNode().newRecordKey(accessor), getKeyNode().getRangeFlag()); // the row of the record
			}
		}
		return error;
	}

	
    public final GatewayError fetchRange(boolean runFirst, AsciiValue tempKey) {
        GatewayError error = new GatewayError();
        if (this.getKeyNode() != null) {
            SortParser so = this.getCurrentNode().getDataFile().getSortOrder();
            // A non-empty sort order is applied to the key node, and the session's gateway data
            // becomes the cursor's request filter before the range is fetched.
            if (so != null && so.getCount() > 0) {
                this.applySort(so);
                this.getKeyNode().getRangeCursor().getRequest().filter = this.getKeyNode().getSession().getGatewayData();
            }
            error = this.getKeyNode().fetchRange(runFirst, tempKey,
                    EnumSet.of(BoundaryType.RANGE));
        }
        return error;

    }
	
	

	public final ArrayList getFields() {
		return fields;
	}

	public final void addNode(int key, RecordComputeView view) {
		this.getNodesByField().put(key, view);
		this.getNodeList().add(view);
	}

	/**
	 * Each of these setters accepts a value only once. The key and range setters also append their
	 * node to nodeList.
	 */
	public final void setBeforeCompute(ComputeChain chain) {
		SystemUtils.requireTrue(this.getBeforeCompute() == null);
		this.beforeCompute = chain;
	}

	public final void setLocateNode(EmptyRecordView node) {
		SystemUtils.requireTrue(this.getLocateNode() == null);
		this.locateNode = node;
	}

	public final void setKeyNode(SortableRangeView node) {
		SystemUtils.requireTrue(this.getKeyNode() == null);
		this.keyNode = node;
		this.getNodeList().add(node);
	}

	public final void setRangeNode(RecordNode node) {
		SystemUtils.requireTrue(this.getRangeNode() == null);
		this.rangeNode = node;
		this.getNodeList().add(node);
	}


	public final void setTask(Task task) {
		this.task = task;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public boolean applySort(SortParser sp) {
		boolean success = false;
		if (this.keyNode != null)
			success = this.keyNode.applySort(sp);
		return success;
	}

	public final SortableRangeView getKeyNode() {
		return keyNode;
	}

	public final void setAfterCompute(ComputeChain chain) {
		SystemUtils.requireTrue(this.getAfterCompute() == null);
		this.afterCompute = chain;
	}
	
	public final void applyUpdate(DataAccessor accessor) {
		// Queues the accessor on each SortableRangeView in nodeList, which includes compute nodes
		// built by ViewBuilder.createNode.
		for (Iterator it = this.getNodeList().iterator(); it.hasNext();) {
			DataView current = (DataView) it.next();
			if (current instanceof SortableRangeView)
				((SortableRangeView)current).queueRecord(accessor);
		}
	}

	public final GatewayError fetchByOperation(DataAccessor accessor) {
		GatewayError error = new GatewayError();
		// For deletes the compute nodes load first, and an error there skips the dispatch loop
		// entirely.
		if(accessor.getReferent() == RowAction.DELETE)
			error = fetchFromNodes(accessor);
		// Dispatches the accessor to each SortableRangeView in nodeList, leaves the error
		// untouched for other nodes, and ends at the first failure.
		for(int i=0; i < getNodeList().size() && error.isRoot(); error = getNodeList().get(i) instanceof SortableRangeView ? ((SortableRangeView)getNodeList().get(i)).dispatch(accessor) : error, i++);
		return error;
	}
	
	public final Hashtable getNodesByField() {
		return nodesByField;
	}

	public final RecordNode getRangeNode() {
		return rangeNode;
	}

	public final EmptyRecordView getLocateNode() {
		return locateNode;
	}

	public final Task getTask() {
		return task;
	}

	public final ArrayList getNodeList() {
		return nodeList;
	}
	
	public final ArrayList getCursors() {
        return cursors;
    }

	public final ComputeChain getBeforeCompute() {
		return beforeCompute;
	}	
	
	public final ComputeChain getAfterCompute() {
		return afterCompute;
	}

	public final boolean needsRefresh() {
		// Because && binds tighter than ||, pending changes on the key or range node, feature 634,
		// or task info each qualify, and the whole result is then gated on record mode. setTask
		// must have run first.
		return (this.getKeyNode() != null && getKeyNode().hasPendingChanges()
				|| this.getRangeNode() != null && getRangeNode().hasPendingChanges()
				|| this.getTask().hasFeature(634)
				|| this.getTask().hasInfo())
				&& this.getTask().isRecordMode();
	}

	public boolean isDirty() {
		return dirty;
	}

	public final void computeFieldValues() {
		// Must run after the nodes are set, since pickNode reads them. A field's position in the
		// list becomes its id in the chosen node.
		for (int i = 0; i < this.getFields().size(); i++) {
		   FieldView field = (FieldView) this.getFields().get(i);
		   DataView node = pickNode(field);
		   node.addField(field, i);
		}
	}
	
	public final GatewayError fetchNextRecord() {
		// RangeView2 nodes in nodeList load first, then the registered cursors. The first error is
		// returned, and any later nodes stay unloaded.
		this.prepareKeyNode();
		GatewayError error;
		for (Iterator it = this.getNodeList().iterator(); it.hasNext();) {
			Object current = it.next();
			if(!(current instanceof RangeView2))
				continue;
			error = ((RangeView2) current).loadFirst();
			if (!error.isRoot())
				return error;
		}
		
		for (Iterator it = this.getCursors().iterator(); it.hasNext();) {
			error = ((RangeView2) it.next()).loadFirst();
			if(error.isRoot())
				continue;
			return error;
		}
		return new GatewayError();
	}

	public final void refreshCursors() {
		// Advances every RangeView2 node and every cursor without checking for errors.
		for(Iterator it = getNodeList().iterator(); it.hasNext();) {
			Object current = it.next();
			if(!(current instanceof RangeView2))
				continue;
			((RangeView2)current).fetchNext();
		}
		for(Iterator cursor_iter = this.getCursors().iterator(); cursor_iter.hasNext();) {
			((RangeView2)cursor_iter.next()).fetchNext();
		}
	}

	public void resetCursors() {
		// Only registered cursors are reset; nodes in nodeList are left as they are.
		for(Iterator iter = this.getCursors().iterator(); iter.hasNext();) {
			((RangeView2)iter.next()).fetchAll();
		}
	}

	public final void refreshKeyNode() {
		if (getKeyNode() != null)
			getKeyNode().refreshCursor();
	}
	
	public final DataView getCurrentNode() {
        // Returns the key node when present, else the range node. fetchRange reads the sort order
        // through it.
        return this.getKeyNode() != null ? this.getKeyNode() : this.getRangeNode();
    }
	
	public void prepareKeyNode() {
		if (this.getKeyNode() != null)
			this.getKeyNode().configureRangeBuilder();
	}

	/**
	 * @return the node whose cursor the record iterations run on (the key node), or null
	 */
	public final SortableRangeView getGateway() {
		return this.getKeyNode();
	}

	/**
	 * Closes the cursor opened by fetchRange once the iteration is over
	 */
	public final void finishFetch() {
		if (this.getKeyNode() != null)
			this.getKeyNode().close();
	}

	/**
	 * Moves the key node's cursor, opened on the starting record, past it: the records after it are read next
	 * @return GatewayError - Success\Failure indicator
	 */
	public final GatewayError moveTo(DataAccessor accessor) {
		return this.getKeyNode() != null ? this.getKeyNode().fetchCurrent() : new GatewayError();
	}

	/**
	 * @return true once the view was built: its computes are set
	 */
	public final boolean isReady() {
		return this.getBeforeCompute() != null && this.getAfterCompute() != null;
	}
}
