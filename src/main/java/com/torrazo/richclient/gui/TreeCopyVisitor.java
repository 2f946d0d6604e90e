/*
 * Rebuilds a visited tree inside another GuiTree, keeping each node's sort key, active and open
 * flags, and id. A stack of clones mirrors the walk: entry adds a clone under the clone on top and
 * pushes it, and exit pops it. GuiTree.lastOpenChild uses it to fill its copy.
 */
package com.torrazo.richclient.gui;

import com.torrazo.unipaas.management.gui.NodeVisitor;
import com.torrazo.unipaas.management.gui.TreeNode;

import java.util.Stack;

/**
 * Creates a copy of a tree
 */
class TreeCopyVisitor extends NodeVisitor {

    final GuiTree owner;
    private GuiTree targetTree;
    private Stack nodeStack;

    public TreeCopyVisitor(GuiTree owner_, GuiTree targetTree_) {
        super(owner_);

        this.owner = owner_;

        this.targetTree = targetTree_;
        nodeStack = new Stack();
    }

    @Override
    public void enter(TreeNode node, int level) {
        TreeNode parentClone;

        // An empty stack means the visited node is where the walk started, so its copy gets a null
        // parent.
        parentClone = nodeStack.size() == 0 ? null : (TreeNode)nodeStack.peek();
        parentClone = targetTree.addChildNode(parentClone, ((GuiTreeNode)node).sortKey, node.active, node.open, node.id);
        nodeStack.push(parentClone);
    }

    @Override
    public void leave(TreeNode node, int level) {
        nodeStack.pop();
    }
}
