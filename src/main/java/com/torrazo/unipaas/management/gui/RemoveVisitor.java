package com.torrazo.unipaas.management.gui;

/*
 * Visitor that removes each visited node from its tree's node table.
 */
public class RemoveVisitor extends NodeVisitor {
  final NodeTree tree2; // Properly typed reference

  public RemoveVisitor(NodeTree tree) {
    super(tree);
    tree2 = tree;
  }

  @Override
  public void enter(TreeNode node, int depth) {
  }

  @Override
  public void leave(TreeNode node, int depth) {
    // Done in leave, so each node is dropped from the table after its children. Tree links are
    // left in place.
    node.unregister();
  }
}
