/*
 * Visitor that walks tree nodes looking for one whose table row matches a search string.
 * GuiTree.searchNode starts it at the first node and reads foundId afterwards. For each node it
 * maps the node id to a table row through the table form controller and skips nodes with no row.
 * For the rest it asks the tree control's DataBuffer whether that row matches.
 */
package com.torrazo.richclient.gui;

import com.torrazo.richclient.data.DataBuffer;
import com.torrazo.unipaas.gui.SearchResult;
import com.torrazo.unipaas.management.gui.NodeTree;
import com.torrazo.unipaas.management.gui.NodeVisitor;
import com.torrazo.unipaas.management.gui.TreeNode;
import com.torrazo.util.DataType;

/**
 * Searches a matching value in a tree node
 */
public class NodeSearchVisitor extends NodeVisitor {

    final GuiTree owner;
    private NodeTree parentTree;
    private String searchKey;
    /**
     * GuiTree.searchNode passes its isReverseSearch argument into this field.
     */
    private boolean exactMatch;
    private DataType searchType;
    int foundId;
    private DataBuffer dataView;

    public NodeSearchVisitor(GuiTree owner_, NodeTree parentTree_, String searchKey_, boolean exactMatch_, DataType searchType_) {
        super(owner_);

        this.owner = owner_;
        this.parentTree = parentTree_;
        this.searchKey = searchKey_;
        this.exactMatch = exactMatch_;
        this.searchType = searchType_;
        // -1 means no match. searchNode returns it unchanged when the tree is empty or no row
        // matches.
        this.foundId = -1;
        // Fetched once at construction, so every node is tested against the same data source.
        this.dataView = (DataBuffer) parentTree.localTask.getGuiTask().getTreeCtrl().getDataSource();
    }

    @Override
    public void enter(TreeNode theNode, int level) {
        int row;

        row = ((TableFormController)parentTree.localTask.getGuiTask()).mapIndexToTable(theNode.id);

        if (row != SearchResult.NOT_FOUND.getCode())
            if (dataView.matches(searchKey, exactMatch, searchType, row)) {
                // The first match keeps its id and sets stopped so the walk can end there.
                foundId = theNode.id;
                this.stopped = true;
            }
    }

    @Override
    public void leave(TreeNode theNode, int level) {
    }
}
