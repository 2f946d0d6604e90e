package com.torrazo.richclient;

import java.util.Hashtable;

// Registry of objects keyed by class.
public class ObjectRegistry {

    /**
     * Hashtable rejects null, so a null key or null impl throws NullPointerException.
     */
    Hashtable entries;

    public ObjectRegistry() {
        entries = new Hashtable();
    }

    // Returns the object registered for the class, or null
    public Object get(Class key) {
        return entries.get(key);
    }

    // Registers an object for the class, replacing any earlier one
    public void put(Class key, Object impl) {
        if (entries.containsKey(key))
            entries.remove(key);
        entries.put(key, impl);
    }

}
