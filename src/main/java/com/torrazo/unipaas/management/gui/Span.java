package com.torrazo.unipaas.management.gui;

/*
 * Class for a range of nodes in a tree.
 */
public class Span {
  final NodeTree tree; // Properly typed reference
  /**
   * Stored as given; no order between start and end is enforced here.
   */
  public int start, end;

  public Span(NodeTree aTree, int aStart, int aEnd) {
    tree = aTree;
    start = aStart;
    end = aEnd;
  }

}
