/*
 * Visitor that, for each node entered, fires the node's onUpdate and onAttach, then has the table
 * form controller set that node's row and refresh the display. GuiTree.positionOf runs it over a
 * node's subtree between onChanged(false) and onChanged(true), then restores the earlier display
 * line.
 */
package com.torrazo.richclient.gui;

import com.torrazo.unipaas.management.data.RecordBoundException;
import com.torrazo.unipaas.management.gui.NodeTree;
import com.torrazo.unipaas.management.gui.NodeVisitor;
import com.torrazo.unipaas.management.gui.TreeNode;
import com.torrazo.util.SystemUtils;

/**
 * Refreshes the rows of the visited nodes
 */
public class NodeRemovalVisitor extends NodeVisitor {

    final GuiTree owner;
    private NodeTree parentTree;

    public NodeRemovalVisitor(GuiTree owner_, NodeTree parentTree_) {
        super(owner_);

        this.owner = owner_;
        this.parentTree = parentTree_;
    }

    @Override
    public void enter(TreeNode node, int level) {
        node.onUpdate();

        node.onAttach();

        // A RecordBoundException for one node is printed and swallowed, so enter returns normally
        // and the walk goes on.
        try {
            ((TableFormController)parentTree.localTask.getGuiTask()).setRowAndRefresh(node.id, false, true);

            parentTree.localTask.getGuiTask().refreshDisplay();
        } catch (RecordBoundException e) {
            SystemUtils.printException(e, System.err);
        }
    }

    /**
     * Nothing to do on exit; all work happens on entry.
     */
    @Override
    public void leave(TreeNode node, int level) {
    }
}
