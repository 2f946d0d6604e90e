/*
 * ArrayList whose size can be set directly, padding with nulls or cutting off the tail.
 */
package com.torrazo;

import java.util.ArrayList;

public class ResizableList<E> extends ArrayList<E> {
    /**
     * Going from size 2 to 5 adds three nulls; going from 5 to 2 drops indexes 2 to 4.
     */
    public final void setSize(int newSize) {
        while(this.size() < newSize) {
            this.add(null);
        }

        if(this.size() > newSize) {
            this.removeRange(newSize, this.size());
        }

    }

    @Override
    public final void ensureCapacity(int capacity) {
    }
}
