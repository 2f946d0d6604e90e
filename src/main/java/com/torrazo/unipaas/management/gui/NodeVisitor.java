package com.torrazo.unipaas.management.gui;

/*
 * Class that must be derived by visitors classes, in order to process the tree nodes.
 */
public abstract class NodeVisitor {
  final NodeTree tree; // Properly typed reference

  public NodeVisitor(NodeTree assignedTree) {
    tree = assignedTree;
  }

  /*
   * Methods to be implemented by the visitors.
   * 
   * @param node
   * Current node
   * @param level
   * Current level
   */
  public abstract void enter(TreeNode node, int level);

  public abstract void leave(TreeNode node, int level);

  /* Set to stop the traversal. */
  public boolean stopped;
}
