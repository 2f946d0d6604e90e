package com.torrazo.unipaas.management.gui;

import java.util.Hashtable;

import com.torrazo.unipaas.management.tasks.BaseTask;
import com.torrazo.util.SystemUtils;

/*
 * Base class for a tree whose nodes are indexed by their IDs.
 */
public abstract class NodeTree {
  public TreeNode current; // Current node
  protected TreeNode first, last; // First/last top level node
  protected Span range; // Range of nodes
  protected int count; // Count of nodes
  public BaseTask localTask;
  protected Hashtable nodes;

  /**
   * The form may be null here, but most other methods call getGuiTask() without a check.
   */
  public NodeTree(BaseTask ctx) {
    localTask = ctx;
    if (localTask.getGuiTask() != null)
      localTask.getGuiTask().setTree(this);
    localTask.getTreeRegistry().add(this);
    nodes = new Hashtable();
  }

  /**
   * Returns the row of the current node on a page that starts at id, scanning at most rowsInPage +
   * 1 nodes. With 10 rows, rows 0 to 10 are checked. Returns -1 if the current node is not found
   * or id is unknown.
   */
  private int positionOf(int id) {
    TreeNode node = getNode(id);
    TreeNode curNode = getNode(localTask.getGuiTask().getCurrentNodeId());
    int pos = 0;

    for (; pos < localTask.getGuiTask().getRowsInPage() + 1; pos++, node = node.nextNode()) {
      if (node == null)
        break;
      if (node == curNode)
        return pos;
    }
    return -1;
  }

  // Returns the last visible node of the tree
  private TreeNode lastOpenChild() {
    // Descends only through active nodes, so subtrees of inactive nodes are not entered.
    TreeNode node = last;
    while (node != null && node.active && node.lastChild != null)
      node = node.lastChild;
    return node;
  }

  private TreeNode insert(TreeNode parent, TreeNode prev, int id) {
    TreeNode node = newNode(parent, prev);
    // -1 asks for the next sequential ID, count + 1. count grows on every insert, even with an
    // explicit ID. A duplicate ID replaces the earlier table entry.
    node.id = (id == -1) ? (count + 1) : id;
    ++count;
    nodes.put(node.id, node);
    return node;
  }

  /**
   * Locates a node within the tree and a new current node.
   * 
   * @param dir Element mode: A=Parent, F=First child, V=Previous sibling, X=Next sibling; Table mode: B=First node,
   *          E=Last open node; Page mode: B, E, N, P; Record mode: N=Next node, P=Previous node
   * @param mode Scrolling modes: E=Element mode, T=Table mode, P=Page mode, R=Record mode
   * @param srcId Node index or 0=Current node
   */
  @SuppressWarnings("null")
  public int navigate(char dir, char mode, int srcId) {
    int location = -1;
    // srcId 0 means the form's current node. An unknown ID makes the method return -1.
    TreeNode baseNode, start = (srcId == 0) ? getNode(localTask.getGuiTask().getCurrentNodeId()) : getNode(srcId);

    if (start != null) {
      baseNode = start;

      // This local count is rows per page and hides the node counter; this.count is used below.
      int count = localTask.getGuiTask().getRowsInPage();

      if (mode == 'E') {
        switch (dir) {
          case 'A':
            baseNode = start.parent;
            break;
          case 'F':
            baseNode = start.firstChild;
            break;
          case 'V':
            baseNode = start.prevSibling;
            break;
          case 'X':
            baseNode = start.nextSibling;
            break;
          default:
            SystemUtils.requireTrue(false);
            break;
        }
      } else if (mode == 'T') {
        switch (dir) {
          case 'B':
            if (this.count > 0)
              baseNode = first;
            break;
          case 'E':
            baseNode = lastOpenChild();
            break;
        }
      } else if (mode == 'P') {
        // Page mode works from the page's top node. If that ID is not positive, baseNode stays
        // start. currentRow is the current node's row on the page.
        int pageNumber = localTask.getGuiTask().getTopNodeId();
        int currentRow = positionOf(pageNumber);

        if (pageNumber > 0) {
          switch (dir) {
            case 'B':
              baseNode = getNode(pageNumber);
              break;
            case 'E':
              baseNode = walk(getNode(pageNumber), 'N', count - 1);
              break;
            case 'P':
              // From the top row, step back a full page; otherwise go to the top of the page.
              if (currentRow == 0)
                baseNode = walk(start, dir, count);
              else
                baseNode = getNode(pageNumber);
              break;
            case 'N':
              // From the last row, step forward a page; otherwise go to the last row. With 10
              // rows, that is the top node walked 9 steps.
              if (currentRow == count - 1)
                baseNode = walk(start, dir, count);
              else
                baseNode = walk(getNode(pageNumber), 'N', count - 1);
              break;
          }
        }
      } else if (mode == 'R') {
        switch (dir) {
          case 'N':
            baseNode = start.nextNode();
            break;
          case 'P':
            baseNode = start.previousNode();
            break;
        }
      }
      // A move that reaches no node stays on start and returns start's ID.
      location = (baseNode != null) ? baseNode.id : start.id;
    }
    return location;
  }

  /**
   * Returns a neighbor of the specified node according to the dir parameter. Forward: the following sibling, else the
   * preceding sibling, else the parent. Backward: the preceding sibling, else the parent, else the following sibling.
   * 
   * @param dir True for forward, False for backward
   * @param id Node ID
   */
  public int neighbor(boolean dir, int id) {
    // id must name an existing node.
    TreeNode node = getNode(id);
    TreeNode nbr = null;

    if (dir) {
      nbr = node.nextSibling;

      if (nbr == null)
        nbr = node.prevSibling;

      if (nbr == null)
        nbr = node.parent;
    }
    else {
      nbr = node.prevSibling;

      if (nbr == null)
        nbr = node.parent;

      if (nbr == null)
        nbr = node.nextSibling;
    }
    return (nbr == null) ? -1 : nbr.id;
  }

  /**
   * Adds a new node directly to the tree.
   */
  public TreeNode addChild(int parentId, int prevId, boolean makeCurrent) {
    TreeNode parent = null;
    TreeNode prev = null;

    // IDs of 0 or below mean no parent or no predecessor. Without a predecessor, the node is
    // inserted as the first child.
    if (parentId > 0)
      parent = getNode(parentId);
    if (prevId > 0) {
      prev = getNode(prevId);
      SystemUtils.requireTrue(prev.parent == parent);
    }
    TreeNode result = insert(parent, prev, -1);
    result.onUpdate();
    if (makeCurrent) {
      // The parent is activated with notification; the new node is made inactive but still
      // notified.
      if (parent != null)
        parent.setActive(true, true);
      result.setActive(false, true);
    }
    result.setOpen(true);
    updateCount();
    return result;
  }

  /*
   * Moves from the provided node in a specific direction in a tree for a certain number of steps. Returns the final tree
   * node.
   * 
   * @param src Starting node
   * 
   * @param dir 'N' = next, 'P' = previous
   */
  protected TreeNode walk(TreeNode src, char dir, int steps) {
    // Running off the end stops at the last reachable node. Walking 5 steps forward from A, when
    // only B and C follow, returns C. Zero steps returns src.
    int i = 0;
    TreeNode node = src;
    TreeNode prev = src;

    while (i < steps) {
      TreeNode next;

      if (node != null) {
        if (dir == 'N')
          next = node.nextNode();
        else if (dir == 'P')
          next = node.previousNode();
        else {
          SystemUtils.requireTrue(false);
          next = node;
        }
      }
      else {
        next = node;
        node = prev;
      }
      ++i;
      prev = node;
      node = next;
    }
    return (node != null) ? node : prev;
  }

  /*
   * Creates a new node in the current tree.
   */
  protected abstract TreeNode newNode(TreeNode parent, TreeNode after);

  /**
   * Adds a new node into the tree.
   * 
   * @param parent Parent node
   * @param active Whether the node is active
   * @param open Whether the node is open
   */
  public TreeNode addNode(TreeNode parent, boolean active, boolean open, int nodeId) {
    // Appends as the last child or last top-level node. Unlike addChild, this calls no callbacks
    // and does not update the form's count.
    TreeNode sibling = (parent == null) ? last : parent.lastChild;
    TreeNode result = insert(parent, sibling, nodeId);

    result.open = open;
    result.active = active;

    return result;
  }

  /**
   * Marks a node to be open or closed.
   * 
   * @param opened True or false
   */

  public void setOpen(int id, boolean opened) {
    // id must name an existing node.
    getNode(id).setOpen(opened);
  }

  /**
   * Sets a node to be active or not.
   * 
   * @param active Whether the node is active or not
   * @param newAttach True to notify the node
   */
  public void setActive(int id, boolean active, boolean newAttach) {
    TreeNode node = getNode(id);

    if (node != null)
      node.setActive(active, newAttach);
  }

  /*
   * Callback to inform that a change has occurred to the references of the tree.
   */
  public void onChanged(boolean switching) {
  }

  /**
   * Returns the identifier of the neighbor node of the current node.
   * 
   * @param dir True for forward, false for backward.
   * @return Neighbor node's ID
   */
  public int currentNeighbor(boolean dir) {
    return neighbor(dir, localTask.getGuiTask().getCurrentNodeId());
  }

  /**
   * Checks if a node's parent is the node we're looking for.
   * 
   * @param parentId Parent ID
   * @param childId Child ID
   * @return True by success, False otherwise
   */
  public boolean isAncestor(int parentId, int childId) {
    // A node is not its own ancestor; only strict parents are checked.
    TreeNode node = getNode(childId);

    while (node != null && node.parent != null) {
      node = node.parent;
      if (node.id == parentId)
        return true;
    }
    return false;
  }

  /**
   * Returns the node counter of the tree.
   */
  public int size() {
    return count;
  }

  protected void updateCount() {
    // The form is told count + 1; with 3 nodes it receives 4.
    localTask.getGuiTask().setTableItemsCount(count + 1, false);
  }

  public TreeNode getCurrent() {
    return current;
  }

  /**
   * Removes all the nodes from the tree.
   */
  public void clear() {
    // removeSubtree removes only first and its descendants, so the loop repeats until no top-level
    // node is left.
    while (first != null)
      removeSubtree(first.id);

    // remove lowers count only for the highest ID, so it is reset explicitly.
    count = 0;
    updateCount();
    first = last = null;
    SystemUtils.requireTrue(current == null); // it must already be null
    current = null;
    SystemUtils.requireTrue(range == null); // Ditto
    range = null;
  }

  /**
   * Calls onEnable on all the nodes of a branch.
   * 
   * @param id Node ID
   */
  public void resetSubtree(int id) {
    TreeNode node = getNode(id);
    if (node != null)
      node.accept(new InitVisitor(this));
  }

  protected TreeNode getNode(int id) {
    // An unknown ID returns null.
    return (TreeNode) nodes.get(id);
  }

  /**
   * Returns the depth of the provided node in the tree.
   * 
   * @param id Node ID
   */
  public int depth(int id) {
    TreeNode node = getNode(id);
    // Top-level nodes and unknown IDs give depth 0.
    int depth = 0;

    while (node != null && node.parent != null) {
      node = node.parent;
      depth++;
    }
    return depth;
  }

  /**
   * Checks if a node is open or not.
   * 
   * @param id Node ID
   */
  public boolean isOpen(int id) {
    // id must name an existing node.
    return getNode(id).open;
  }

  /**
   * Returns a node's parent according to the ID.
   * 
   * @param id Child ID
   */
  public int parentId(int id) {
    TreeNode node = getNode(id);
    return (node == null || node.parent == null) ? -1 : node.parent.id;
  }

  /**
   * Removes a node from its position in the tree.
   * 
   * @param id Node ID
   */
  public void removeNode(int id) {
    TreeNode baseNode = getNode(id);

    // RemoveVisitor only drops the descendants from the table. Starting at the first child, it
    // covers all its siblings too. The links go away when remove detaches the whole subtree.
    if (baseNode.firstChild != null)
      baseNode.firstChild.accept(new RemoveVisitor(this));
    baseNode.remove();
  }

  /**
   * Returns the identifier of the previous node in the tree.
   * 
   * @param id Node ID
   */
  public int previousId(int id) {
    TreeNode node = getNode(id);

    if (node != null) {
      node = node.previousNode();
      // Returns 0 when there is no previous node or the ID is unknown.
      id = (node != null) ? node.id : 0;
    }
    return (node != null) ? id : 0;
  }

  /**
   * Indicates whether a node has children or not.
   * 
   * @param id Node ID
   */
  public boolean hasChildren(int id) {
    TreeNode node = getNode(id);

    return !(node == null || node.firstChild == null);
  }

  /**
   * Sets a new current node.
   */
  public void setCurrent(int id) {
    current = getNode(id);
  }

  /**
   * Removes all the attached children of a node.
   * 
   * @param id Node ID
   */
  public void clearChildren(int id) {
    TreeNode node = getNode(id);

    // removeAll starts at the first child and continues through its siblings, so every child is
    // removed.
    if (node != null && node.firstChild != null)
      node.firstChild.removeAll();
  }

  /**
   * Removes a node and its subnodes.
   */
  public void removeSubtree(int id) {
    TreeNode node = getNode(id);
    // Following siblings are kept; the next node returned by removeAndNext is ignored.
    if (node != null)
      node.removeAndNext();
  }

  /**
   * Activates all the parent nodes of a leaf.
   * 
   * @param id Node ID
   */
  public void activateSiblings(int id) {
    TreeNode node = getNode(id);

    // Activates only the ancestors, notifying just those that were inactive; the node itself is
    // unchanged.
    while (node != null && node.parent != null) {
      node = node.parent;
      if (!node.active)
        node.setActive(true, true);
    }
  }

  /**
   * Indicates whether a node is active or not.
   * 
   * @param id Node ID
   */
  public boolean isActive(int id) {
    TreeNode node = getNode(id);

    // Unknown IDs count as inactive.
    return (node == null) ? false : node.active;
  }
}
