/*
 * Parses tree XML into a task's GuiTree. A tree element looks up the task by its taskid attribute,
 * reuses that task's tree or makes a new one, and seeds a stack with the tree's current node. Each
 * node element adds a child under the node on top of the stack and pushes it, and its end tag pops
 * it. When the tree element ends, the seed is popped and reloadIfEmpty runs.
 */
package com.torrazo.richclient.gui;

import com.prirara.java.elemnts.NamedValuesList;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskManager;
import com.torrazo.richclient.util.XmlHandler;
import com.torrazo.unipaas.management.gui.TreeNode;

import java.util.Stack;

/**
 * Handles tree tags
 *
 */
public class TreeTagHandler extends XmlHandler {

    private GuiTree tree;
    private Stack nodeStack = new Stack();

    // readIntAttribute
    private static int readIntAttribute(NamedValuesList nvp, String name) {
        // A missing attribute yields 0, while a present but non-numeric value makes parseInt throw
        // NumberFormatException.
        int retval = 0;

        String value = nvp.findValues(name);
        if (value != null)
            retval = Integer.parseInt(value);


        return retval;
    }


    // startElement
    @Override
    public void startElement(String Name, NamedValuesList attrs) {
        if (Name.equals("tree")) {

            String taskId = attrs.findValues("taskid");
            
            Task task = TaskManager.getInstance().getTaskById(taskId);


            if (task.getGuiTask().getTree() != null) {
                tree = (GuiTree)task.getGuiTask().getTree();
            } else {
                tree = new GuiTree(task);
            }



            // With no current node the stack starts empty, so top-level node elements are added
            // with a null parent.
            TreeNode current = tree.getCurrent();
            if (current != null)
                nodeStack.push(current);



        } else if (Name.equals("node")) {
            TreeNode parent = nodeStack.size() == 0 ? null : (TreeNode)nodeStack.peek();
            // The id attribute is passed as addChildNode's sort key argument, while -1 goes in its
            // id position.
            int id = readIntAttribute(attrs, "id");
            // Only the value "1", in any letter case, counts as true. children_retrieved feeds
            // addChildNode's childrenRetrieved flag, and expand feeds its active flag.
            boolean refreshed = attrs.findValues("children_retrieved").equalsIgnoreCase("1");
            boolean expanded = attrs.findValues("expand").equalsIgnoreCase("1");
            TreeNode newClientNode = tree.addChildNode(parent, id, expanded, refreshed, -1);

            nodeStack.push(newClientNode);
        }
    }

    // endElement
    @Override
    public void endElement(String Name, String content) {
        if (Name.equals("node")) {
            nodeStack.pop();
        } else if (Name.equals("tree")) {
            // Guarded because the stack holds the seeded node only when the tree had a current
            // node.
            if (nodeStack.size() != 0)
                nodeStack.pop();
            // When the tree still has no current node, this updates the count and sets the task's
            // layout mode to 'R'.
            tree.reloadIfEmpty();
        }
    }
}
