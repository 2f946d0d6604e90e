package com.torrazo.richclient.gui;

import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.DateTimeFormats;
import com.torrazo.unipaas.gui.SearchResult;
import com.torrazo.unipaas.management.data.RecordBoundException;
import com.torrazo.unipaas.management.gui.NodeTree;
import com.torrazo.unipaas.management.gui.Span;
import com.torrazo.unipaas.management.gui.TreeNode;
import com.torrazo.unipaas.management.tasks.BaseTask;
import com.torrazo.unipaas.management.tasks.TaskInfo;
import com.torrazo.util.AppLogger;
import com.torrazo.util.DataType;
import com.torrazo.util.MessageKeys;
import com.torrazo.util.SystemUtils;
import lombok.SneakyThrows;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Stack;

/**
 * Represents the tree appearing in the GUI. Keeps a mapping from the sort key (value) to the id of the nodes
 */
public class GuiTree extends NodeTree {

    /**
     * Maps a sort key to an ArrayList of Integer node ids. Several nodes may share one key, and
     * GuiTreeNode.unregister removes a key once its list is empty.
     */
    Hashtable nodeIdsByKey = new Hashtable();

    public GuiTree(BaseTask parent) {
        super(parent);
    }

    /**
     * Returns the path from this node to the root
     */
    private Stack pathToRoot(TreeNode node) {
        // The start node is pushed first and the root last, so popping yields the path from the
        // root down to the node.
        Stack stack = new Stack();
        while (node != null) {
            stack.push(node);
            node = node.parent;
        }
        return stack;
    }

    /**
     * Inserts a new node under the given parent after the given sibling and records its sort key
     * @return the id of the new node
     */
    public int insertNode(int parentId, int siblingId, int sortKey) {
        TreeNode theNew = super.addChild(parentId, siblingId, true);
        ((GuiTreeNode)theNew).sortKey = sortKey;
        // Registers the id under its key so firstNodeId can find it.
        addPendingNode(theNew.id, sortKey);
        return theNew.id;
    }

    /**
     * Traverses the tree and looks for a node with the given value
     * @return the id of the found node, or -1
     */
    public int searchNode(String searchValue, boolean isReverseSearch, DataType dataType) {
        NodeSearchVisitor v = new NodeSearchVisitor(this, this, searchValue, isReverseSearch, dataType);
        // An empty tree returns -1 without visiting any node.
        if (first != null)
            first.accept(v);
        return v.foundId;
    }

    /**
     * Creates a copy of this tree
     */
    public NodeTree lastOpenChild() {
        GuiTree clone;

        try {
            clone = (GuiTree)clone();
        } catch (CloneNotSupportedException e) {
            // If cloning fails, an empty tree for the same task is used instead.
            clone = new GuiTree(localTask);
        }

        // Detach the old root node
        clone.first = null;
        // Fresh tables keep the copy from sharing node and key maps with this tree.
        clone.nodes = new Hashtable();
        clone.nodeIdsByKey = new Hashtable();
        clone.count = 0;

        clone.current = current;
        clone.range = range;
        clone.last = last;

        clone.first = first;
        // TreeCopyVisitor re-adds every node through addChildNode, which refills the clone's key
        // table.
        if (first != null)
            first.accept(new TreeCopyVisitor(this, clone));

        return clone;
    }

    /**
     * Adds a node under the given parent and records its sort key
     */
    public TreeNode addChildNode(TreeNode parent, int sortKey, boolean active, boolean childrenRetrieved, int id) {
        TreeNode theNew = super.addNode(parent, active, childrenRetrieved, id);
        ((GuiTreeNode)theNew).sortKey = sortKey;
        addPendingNode(theNew.id, sortKey);
        return theNew;
    }

    /**
     * Factory method for nodes
     */
    @Override
    protected TreeNode newNode(TreeNode parent, TreeNode base) {
        return new GuiTreeNode(this, this, parent, base);
    }

    /**
     * Refreshes the rows of the given node and its subtree, keeping the current row of the table form
     */
    public void positionOf(int anchorRowIndex) {
        // Change notifications stay off for the whole refresh and are switched back on at the end.
        onChanged(false);

        // The display line is read before the count and rows change, so the same line can be shown
        // again afterwards.
        int currentVirtualRow = localTask.getGuiTask().getDisplayLine();

        updateCount();

        TreeNode node = getNode(anchorRowIndex);
        if (node != null) {
            NodeRemovalVisitor visitor = new NodeRemovalVisitor(this, this);

            node.accept(visitor);
        }

        TableFormController tsk = (TableFormController)localTask.getGuiTask();
        tsk.showRowSafely(currentVirtualRow);

        onChanged(true);
    }

    /**
     * A repeated id for the same key is appended again, not merged.
     */
    public void addPendingNode(int id, int sortKey) {
        ArrayList list = (ArrayList)nodeIdsByKey.get(sortKey);
        if (list == null) {
            list = new ArrayList();
            nodeIdsByKey.put(sortKey, list);
        }

        list.add(Integer.valueOf(id));
    }

    public void reloadIfEmpty() {
        // Only a tree with no current node switches the task to layout mode 'R'.
        if (current == null) {
            updateCount();
            localTask.setLayoutMode('R');
        }
    }

    /**
     * Closes the subtree of the given node
     * @param subTreeIdx
     */
    public void closeSubtree(int subTreeIdx) {
        TreeNode node;

        node = getNode(subTreeIdx);
        if (node != null) {
            if (node.firstChild != null) {
                positionOf(node.firstChild.id);
                setActive(subTreeIdx, true, true);
            }
        }
        current = null;
    }

    public void beginRange(int from, int to) {
        range = new Span(this, from, to);
    }

    public void endRange() {
        range = null;
    }

    public int getNodeValue(int nodeId) {
        GuiTreeNode node;
        int retval;

        node = (GuiTreeNode)getNode(nodeId);
        // A missing node yields the code of SearchResult.NOT_FOUND instead of a row index.
        if (node == null)
            retval = SearchResult.NOT_FOUND.getCode();
        else
            retval = ((Task) localTask).getDataView().getRowIndex(node.sortKey);

        return retval;
    }

    public boolean hasRange() {
        return range != null;
    }

    public int firstNodeId(int sortKey) {
        // Returns 0 when no node is registered for the record.
        int retval = 0;
        ArrayList list;
        int first;

        // sortKey is used as a position in the data view. The id of the record at that position is
        // the key looked up in nodeIdsByKey.
        first = ((Task) localTask).getDataView().getRecordAt(sortKey).getId();
        list = (ArrayList)nodeIdsByKey.get(first);
        if (list != null && list.size() > 0)
            retval = ((Integer)list.get(0)).intValue();

        return retval;
    }

    /**
     * Moves to the nearest ancestor that has a row in the table and removes the subtree below it
     * @param nodeId
     * @return true if such an ancestor was found
     */
    @SneakyThrows
    public boolean handleNoRecord(int nodeId) {
        // Climbs past every ancestor that has no table row. nodeId stays one step behind, so it
        // ends on the topmost such ancestor, and that subtree is removed.
        int parentId = parentId(nodeId);
        while (parentId != -1) {
            if (((TableFormController)localTask.getGuiTask()).mapIndexToTable(parentId) == SearchResult.NOT_FOUND.getCode()) {
                nodeId = parentId;
                parentId = parentId(parentId);
            } else {
                // A RecordBoundException is logged and replaced by a plain Exception, which
                // SneakyThrows lets escape without a throws clause.
                try {
                    ((TableFormController)localTask.getGuiTask()).setRowAndRefresh(parentId, true, true);
                    localTask.setLayoutMode('F');
                    localTask.applyLayout();
                    removeSubtree(nodeId);
                } catch (RecordBoundException e) {
                    AppLogger.getInstance().logException(e);
                    throw new Exception("in handleNoRecordException() invalid exception");
                }
                return true;
            }
        }

        // No ancestor has a row in the table
        if (parentId == -1) {
            // With no ancestor row, an already empty data view drops the subtree of node 1.
            // Otherwise the view is marked empty or an error message is shown, depending on task
            // property 463.
            if (((Task) localTask).getDataView().isEmptyDataview())
                removeSubtree(1);
            else if (localTask.getPropertyOr(463, true))
                ((Task) localTask).getDataView().setEmptyDataview(true);
            else
                DateTimeFormats.getEventsManager().showErrorMessage((TaskInfo)localTask, MessageKeys.rtStrNoCreateOnTree);
        }

        return false;
    }

    public String getPathIndices(int nodeId) {
        GuiTreeNode node;
        String retval = "";

        node = (GuiTreeNode)getNode(nodeId);
        if (node != null) {
            Stack stack = pathToRoot(node);
            // Example: a root with sort key 5 and a child with key 9 gives "-2147483648,5,9". An
            // unknown id returns "".
            retval = "" + Integer.MIN_VALUE; //begin from a negative number that cannot appear as a real index
            while (stack.size() != 0) {
                GuiTreeNode node1 = (GuiTreeNode)stack.pop();
                retval += ",";
                retval += node1.sortKey;
            }
        }
        return retval;
    }

    public String getPathNames(int nodeId) {
        GuiTreeNode node;
        String retval = "";

        node = (GuiTreeNode)getNode(nodeId);
        if (node != null) {
            Stack stack = pathToRoot(node);
            // The root contributes twice: once through getRootText and once as the first popped
            // node.
            retval += ((ComboRichEditor)localTask.getGuiTask().getTreeCtrl()).getRootText(((Task) localTask).getDataView().getRowIndex(((GuiTreeNode)first).sortKey)); //begin from the expression value of the root
            while (stack.size() != 0) {
                retval += ",";
                GuiTreeNode node1 = (GuiTreeNode)stack.pop();
                retval += ((ComboRichEditor)localTask.getGuiTask().getTreeCtrl()).getNodeText(((Task) localTask).getDataView().getRowIndex(node1.sortKey));
            }
        }
        return retval;
    }

    /**
     * Gets the expand flags of the nodes from the root down to the specified node.
     * 
     * @param nodeId
     * @return string of "1" / "0" flags
     */
    public String getExpandFlags(int nodeId) {
        TreeNode node;
        String retval = "";

        node = getNode(nodeId);
        if (node != null) {
            Stack stack = pathToRoot(node);
            // The root gets one flag from isRootExpanded(1) and another from the stack. A path of
            // three nodes therefore yields four characters, such as "1110".
            retval = "" + (((ComboRichEditor)localTask.getGuiTask().getTreeCtrl()).isRootExpanded(1) ? "1" : "0"); // rootNodeExpanded
            while (stack.size() != 0) {
                TreeNode node1 = (TreeNode)stack.pop();
                retval += (((ComboRichEditor)localTask.getGuiTask().getTreeCtrl()).isNodeExpanded(node1.id) ? "1" : "0"); // isExpanded
            }
        }
        return retval;
    }

    public int addRangeNode(int sortKey) {
        // Only valid between beginRange and endRange. The new node goes under range.start, after
        // the sibling range.end.
        SystemUtils.requireTrue(range != null);
        return insertNode(range.start
            /* parent */, range.end
            /* sibling after which this node is to be inserted*/, sortKey);
    }
}
