package com.torrazo.unipaas.gui.low;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

/**
 * A cache that holds weak references to values created on demand.
 * Each value refers to a hash key. A value that is no longer reachable
 * is created again by {@link #create(Object)}.
 */
public abstract class WeakValueCache {

    /**
     * Hashtable rejects a null key, so get(null) throws NullPointerException.
     */
    private Hashtable cache = new Hashtable();

    protected WeakValueCache() {
    }

    protected abstract Object create(Object key);

    protected Object get(Object key) {
        WeakReference reference = (WeakReference)cache.get(key);
        Object result = null;

        if (reference != null) {
            result = reference.get();
            // An enqueued reference counts as cleared even if get still returned a value.
            if (reference.isEnqueued()) {
                result = null;
            }
        }

        // A null from create is cached too, so create runs again on every call for that key.
        if (result == null) {
            result = create(key);

            if (reference != null) {
                cache.remove(key);
                reference = new WeakReference(result);
            }
            else {
                reference = new WeakReference(result);
            }
            cache.put(key, reference);
        }

        // The caller must keep the result reachable; the cache holds it only weakly.
        return result;
    }
}
