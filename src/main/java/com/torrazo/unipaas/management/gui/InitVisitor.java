package com.torrazo.unipaas.management.gui;

/*
 * Visitor that calls onEnable on each visited node.
 */
public class InitVisitor extends NodeVisitor {
  final NodeTree tree3; // Properly typed reference

  public InitVisitor(NodeTree tree) {
    super(tree);
    tree3 = tree;
  }

  @Override
  public void enter(TreeNode node, int level) {
    // Only enter acts, so each node is enabled before its children are visited.
    node.onEnable();
  }

  @Override
  public void leave(TreeNode node, int level) {
  }
}
