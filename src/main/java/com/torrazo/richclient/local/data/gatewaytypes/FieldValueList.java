/*
 * Keeps an ordered list of FieldValue entries and reads or writes one entry's value or null flag
 * by its position.
 */
package com.torrazo.richclient.local.data.gatewaytypes;

import java.util.ArrayList;
import java.util.List;

public class FieldValueList {

    public int add (FieldValue value) {

        this.items.add(value);
        // Returns the position just used, so the first add gives 0 and the third gives 2.
        return this.items.size() - 1;
    }

    public FieldValue getItem (int index) {

        return (FieldValue)items.get(index);
    }

    public List getItems() {
        return this.items;
    }

    /**
     * Changes the existing entry in place rather than replacing it, so any holder of that
     * FieldValue sees the new value; an index outside the list throws IndexOutOfBoundsException.
     */
    public void setValueAt(int index, Object obj) {
        ((FieldValue)items.get(index)).setValue(obj);
    }

    public void setNullAt(int index, boolean isNull) {
        ((FieldValue)items.get(index)).setNull(isNull);
    }

    public int size() {
        return items.size();
    }

    public Object getValueAt(int index) {
        return ((FieldValue)items.get(index)).getValue();
    }

    public boolean isNullAt(int index) {
        return ((FieldValue)items.get(index)).isNull();
    }
    
    
    ArrayList items;

    public FieldValueList() {
        this.items = new ArrayList();
    }
}
