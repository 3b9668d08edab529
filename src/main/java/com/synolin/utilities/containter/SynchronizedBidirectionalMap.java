/*
 * Wraps a BidirectionalMap and forwards each overridden call to it while holding one private
 * mutex, so calls made through this wrapper run one at a time. Reverse lookup, put and remove go
 * through the wrapped map's own logic, which keeps its reverse entries in step.
 */
package com.synolin.utilities.containter;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

class SynchronizedBidirectionalMap<K, V> extends BidirectionalMap<K, V> {
    private final BidirectionalMap<K, V> map;
    private final Object mutex = new Object();

    public SynchronizedBidirectionalMap(final BidirectionalMap<K, V> map) {
        this.map = map;
    }

    public K getReverse(final V value) {
        synchronized (mutex) {
            return map.getReverse(value);
        }
    }

    public V put(final K key, final V value) {
        synchronized (mutex) {
            return map.put(key, value);
        }
    }

    /**
     * The copy is made from the wrapped map, so it is not guarded by this mutex.
     */
    public Object clone() {
        synchronized (mutex) {
            return map.clone();
        }
    }

    public boolean isEmpty() {
        synchronized (mutex) {
            return map.isEmpty();
        }
    }

    public int size() {
        synchronized (mutex) {
            return map.size();
        }
    }

    public V get(Object object) {
        synchronized (mutex) {
            return map.get(object);
        }
    }

    public boolean containsKey(Object object) {
        synchronized (mutex) {
            return map.containsKey(object);
        }
    }

    public boolean containsValue(Object object) {
        synchronized (mutex) {
            return map.containsValue(object);
        }
    }

    /**
     * The parameter hides the field, so this.map is needed to name the wrapped map.
     */
    public void putAll(Map<? extends K, ? extends V> map) {
        synchronized (mutex) {
            this.map.putAll(map);
        }
    }

    public V remove(Object object) {
        synchronized (mutex) {
            return map.remove(object);
        }
    }

    public void clear() {
        synchronized (mutex) {
            map.clear();
        }
    }

    /**
     * Returns the wrapped map's live view; only fetching it happens under the mutex, not any later
     * iteration.
     */
    public Set<K> keySet() {
        synchronized (mutex) {
            return map.keySet();
        }
    }

    public Collection<V> values() {
        synchronized (mutex) {
            return map.values();
        }
    }

    public Set<Entry<K, V>> entrySet() {
        synchronized (mutex) {
            return map.entrySet();
        }
    }

    /**
     * Compares the wrapped contents with the argument, so the wrapper equals any map holding the
     * same entries.
     */
    public boolean equals(Object object) {
        synchronized (mutex) {
            return map.equals(object);
        }
    }

    public int hashCode() {
        synchronized (mutex) {
            return map.hashCode();
        }
    }

    public String toString() {
        synchronized (mutex) {
            return map.toString();
        }
    }
}
