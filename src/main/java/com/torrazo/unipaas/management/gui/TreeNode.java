package com.torrazo.unipaas.management.gui;

import com.torrazo.util.SystemUtils;

/*
 * Class for a generic tree node.
 */
public class TreeNode {
  final NodeTree owner;

  public boolean open, active;
  public TreeNode firstChild, lastChild, nextSibling;
  public int id; // Node ID
  protected NodeTree tree; // Tree the node belongs to
  public TreeNode parent, prevSibling; // Node's parent and previous sibling in tree

  public TreeNode(NodeTree owner, NodeTree tree, TreeNode parent, TreeNode after) {
    this.owner = owner;
    this.tree = tree;
    // Constructing a node links it into the tree at once.
    attach(parent, after);
  }

  /**
   * Keeps the back link of the new next sibling; null clears only this forward link.
   */
  private void setNext(TreeNode node) {
    nextSibling = node;
    if (node != null)
      node.prevSibling = this;
  }

  /*
   * Removes the node from the tree nodes.
   */
  public void unregister() {
    // Removes only the table entry; tree links stay as they are.
    tree.nodes.remove(id);
  }

  /**
   * A null after inserts at the front, as the first child or first top-level node. Otherwise the
   * node goes right after after, and becomes the last one when after was last.
   */
  public void attach(TreeNode p, TreeNode after) {
    parent = p;
    if (p != null) {
      if (p.firstChild == null)
        p.lastChild = p.firstChild = this;
      else {
        SystemUtils.requireTrue(p.lastChild != null);
        if (after == null) { // Insertion
          TreeNode c = p.firstChild;
          p.firstChild = this;
          setNext(c);
        }
        else {
          TreeNode next = after.nextSibling;
          after.setNext(this);
          if (next != null)
            setNext(next);
          else
            p.lastChild = this;
        }
      }
    }
    else {
      if (tree.first == null)
        tree.last = tree.first = this;
      else if (after == null) { // Insertion
        setNext(tree.first);
        tree.first = this;
      }
      else {
        SystemUtils.requireTrue(tree.last != null);
        TreeNode next = after.nextSibling;
        after.setNext(this);
        if (next != null)
          setNext(next);
        else
          tree.last = this;
      }
    }
  }

  /**
   * Scans the tree and enumerates a visitor for each inner node, starting from the current node.
   */
  public void accept(NodeVisitor v) {
    traverse(v, 0);
  }

  /*
   * Invokes the visitor on each tree node in a depth-first search order.
   * 
   * @param v Visitor
   * @param depth Nesting depth
   */
  protected void traverse(NodeVisitor v, int depth) {
    // Evaluated as (parent set and this is its first child) or this is the tree's first node. Only
    // the head of a sibling chain goes on to its following siblings. accept on a first child
    // therefore visits all its siblings, while on a later child it visits just that subtree.
    boolean wasFirst = (parent != null) && (this == parent.firstChild)
        || this == tree.first;

    if (!v.stopped) {
      // Enumerate node
      v.enter(this, depth);
      if (firstChild != null) // Recurse to each sub-node
        firstChild.traverse(v, depth + 1);
      if (!v.stopped) {
        v.leave(this, depth);
        if (!v.stopped && wasFirst) {
          TreeNode node = (TreeNode) nextSibling;
          while ((node != null) && !v.stopped) {
            node.traverse(v, depth);
            node = (TreeNode) node.nextSibling;
          }
        }
      }
    }
  }

  /**
   * Sets the open state of the node.
   * 
   * @param opened True or false
   */
  public void setOpen(boolean opened) {
    open = opened;
    onAttach();
  }

  /**
   * Sets the active state of the node.
   * 
   * @param act True or false
   * @param activateAttach True to call onEnable
   */
  public void setActive(boolean act, boolean activateAttach) {
    active = act;
    if (activateAttach)
      onEnable();
  }

  /*
   * Removes the node from its position in the tree, performing only the
   * specific disconnection actions, while maintaining the overall consistency
   * of the tree.
   */
  public void unlink() {
    // The node's own parent and sibling fields are left as they are; remove still reads parent
    // afterwards.
    if (parent != null) {
      if (prevSibling != null) {
        prevSibling.setNext(nextSibling);
        if (nextSibling == null)
          parent.lastChild = prevSibling;
      }
      else {
        parent.firstChild = nextSibling;
        if (nextSibling == null)
          parent.lastChild = null;
        else
          nextSibling.prevSibling = prevSibling;
      }
    }
    else if (prevSibling != null) {
      prevSibling.setNext(nextSibling);
      if (nextSibling == null)
        tree.last = prevSibling;
    }
    else {
      tree.first = nextSibling;
      if (nextSibling == null)
        tree.last = null;
      else
        nextSibling.prevSibling = prevSibling;
    }
  }

  /**
   * Removes the node from its position in the tree.
   */
  public void remove() {
    unlink();
    unregister();
    // The node had the last allocated ID, so the counter goes back by one.
    if (id == tree.count) {
      tree.count--;
      tree.updateCount();
    }
    // When its last child leaves, the parent is deactivated with notification.
    if ((parent != null) && (parent.firstChild == null))
      parent.setActive(false, true);
  }

  /**
   * Callback invoked when the active state is set with notification and when a subtree is reset.
   */
  public void onEnable() {
  }

  /**
   * Callback invoked when the open state of the node is set.
   */
  public void onAttach() {
  }

  /**
   * Callback invoked after the node has been added by addChild.
   */
  public void onUpdate() {
  }

  /**
   * Returns the next avaliable (active) node within the tree, taking into account the inner node descendants.
   */
  public TreeNode nextNode() {
    // Pre-order successor. It descends only into active nodes, else climbs to the nearest
    // ancestor's next sibling. Returns null after the last node.
    if (active && firstChild != null) // Sub-node suppose
      return firstChild;
    else if (nextSibling == null) { // Otherwise, scroll upwards
      TreeNode node = parent;

      while (node != null) {
        if (node.nextSibling != null)
          return (TreeNode) node.nextSibling;
        node = node.parent;
      }
      return null; // Nothing left
    }
    else
      return nextSibling;
  }

  /**
   * Returns the previous node taking into account inner nodes.
   */
  public TreeNode previousNode() {
    // Deepest last descendant of the previous sibling, through active nodes only; else the parent.
    // Null for the first top-level node.
    if (prevSibling != null) {
      TreeNode node = prevSibling;
      // Go to the last child
      while (node.active && node.lastChild != null)
        node = node.lastChild;
      return node;
    }
    else
      return (parent != null) ? parent : null;
  }

  /**
   * Removes this node and all its following siblings.
   */
  public void removeAll() {
    // Removes this node and every following sibling, each with its descendants.
    TreeNode c = this;
    while (c != null)
      c = c.removeAndNext();
  }

  /*
   * Removes node and its sub-nodes from a tree.
   */
  public TreeNode removeAndNext() {
    // One removeAll on the first child clears all children, so the loop ends after one pass.
    while (firstChild != null)
      firstChild.removeAll();
    // Read before remove so that callers can continue with the following sibling.
    TreeNode next = nextSibling;
    remove();
    return next;
  }
}
