/*
 * Tree node that carries a sort key. When unregistered, it removes its own id from the owning
 * GuiTree's nodeIdsByKey index and deletes the key's list once it empties, so the index lists only
 * registered nodes.
 */
package com.torrazo.richclient.gui;

import com.torrazo.unipaas.management.gui.NodeTree;
import com.torrazo.unipaas.management.gui.TreeNode;

import java.util.ArrayList;

public class GuiTreeNode extends TreeNode {

    /**
     * Set by GuiTree's insertNode and addChildNode right after creation, together with the
     * matching nodeIdsByKey entry.
     */
    int sortKey;

    final GuiTree owner;

    public GuiTreeNode(GuiTree owner_, NodeTree tree_, TreeNode parent_, TreeNode sibling_) {
        super(owner_, tree_, parent_, sibling_);
        this.owner = owner_;
    }

    @Override
    public void unregister() {
        super.unregister();

        int sortKey = this.sortKey;

        // Expects a list under this key; nodes created through insertNode or addChildNode have
        // one.
        ArrayList list = (ArrayList)((GuiTree)tree).nodeIdsByKey.get(sortKey);
        // Integer.valueOf selects remove(Object), so the id itself is removed rather than the
        // element at index id.
        list.remove(Integer.valueOf(this.id));
        if (list.size() == 0)
            ((GuiTree)tree).nodeIdsByKey.remove(Integer.valueOf(sortKey));
    }
}
