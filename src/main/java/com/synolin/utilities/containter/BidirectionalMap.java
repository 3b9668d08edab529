package com.synolin.utilities.containter;

import java.util.HashMap;

public class BidirectionalMap<K, V> extends HashMap<K, V> {
    private final HashMap<V, K> reverseMap = new HashMap<>();

    public K getReverse(final V value) {
        return reverseMap.get(value);
    }

    @Override
    public V remove(final Object key) {
        final V prev = super.remove(key);
        // Drops the reverse entry of the value that was mapped to the key, unless the value has
        // since been put under another key.
        if (containsKeyOf(prev, key)) {
            reverseMap.remove(prev);
        }
        return prev;
    }

    @Override
    public V put(final K key, final V value) {
        // When two keys share a value, getReverse returns the key put last.
        reverseMap.put(value, key);
        return super.put(key, value);
    }

    private boolean containsKeyOf(final V value, final Object key) {
        final K reverseKey = reverseMap.get(value);
        return reverseKey == null ? key == null : reverseKey.equals(key);
    }

    public static <K, V> BidirectionalMap<K, V> synchronizedMap(final BidirectionalMap<K,V> map) {
        return new SynchronizedBidirectionalMap<>(map);
    }
}
