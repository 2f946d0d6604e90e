/*
 * Keeps a list of named value groups and finds them by name with a linear scan, where the first
 * entry with a matching name wins. The lookups, put, addValue and remove2 call getName().equals on
 * each entry they reach, so every such entry needs a non-null name.
 */
package com.prirara.java.elemnts;

import java.util.ArrayList;
import java.util.Iterator;

public class NamedValuesList extends ArrayList<NamedValues> {
    public NamedValuesList() {
    }

    /**
     * Copies entry references, not entries, so changes to a shared NamedValues show in both lists.
     */
    public NamedValuesList(NamedValuesList NVL) {
        Iterator iterator = NVL.iterator();

        while(iterator.hasNext()) {
            NamedValues entry = (NamedValues)iterator.next();
            this.add(entry);
        }

    }

    public String getNameAt(int i) {
        NamedValues entry = (NamedValues)this.get(i);
        return entry.getName();
    }

    public String getValueAt(int i, int n) {
        NamedValues entry = (NamedValues)this.get(i);
        return entry.get(n);
    }

    /**
     * Returns the matching entry's values joined with commas, or null when no name matches.
     */
    public String findValues(String name) {
        Iterator iterator = this.iterator();

        NamedValues item;
        do {
            if(!iterator.hasNext()) {
                return null;
            }

            item = (NamedValues)iterator.next();
        } while(!item.getName().equals(name));

        return item.join();
    }

    /**
     * Unlike findValues, a missing name gives an empty string, as does an index past the entry's
     * last value.
     */
    public String findValue(String name, int valueIndex) {
        Iterator iterator = this.iterator();

        NamedValues entry;
        do {
            if(!iterator.hasNext()) {
                return "";
            }

            entry = (NamedValues)iterator.next();
        } while(!entry.getName().equals(name));

        return entry.get(valueIndex);
    }

    /**
     * Replaces all values of the first match with this one value, or appends a new entry when the
     * name is absent.
     */
    public void put(String name, String value) {
        Iterator iterator = this.iterator();

        NamedValues entry;
        do {
            if(!iterator.hasNext()) {
                entry = new NamedValues();
                entry.setName(name);
                entry.set(value);
                this.add(entry);
                return;
            }

            entry = (NamedValues)iterator.next();
        } while(!entry.getName().equals(name));

        entry.set(value);
    }

    public String[] getNames() {
        String[] names = new String[this.size()];

        for(int i = 0; i < this.size(); ++i) {
            names[i] = this.getNameAt(i);
        }

        return names;
    }

    public ArrayList asList() {
        return this;
    }

    public void remove2(String name) {
        Iterator iterator = this.iterator();

        while(iterator.hasNext()) {
            NamedValues item = (NamedValues)iterator.next();
            if(item.getName().equals(name)) {
                // Returning right after the removal keeps the iterator from being used on the
                // changed list, and leaves any later entry with the same name in place.
                this.remove(item);
                return;
            }
        }

    }

    /**
     * Appends to the first match's values, or starts a new entry holding just this value.
     */
    public void addValue(String name, String value) {
        Iterator iterator = this.iterator();

        NamedValues entry;
        do {
            if(!iterator.hasNext()) {
                entry = new NamedValues();
                entry.setName(name);
                entry.set(value);
                this.add(entry);
                return;
            }

            entry = (NamedValues)iterator.next();
        } while(!entry.getName().equals(name));

        entry.add(value);
    }
}
