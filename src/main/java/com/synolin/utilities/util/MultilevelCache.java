package com.synolin.utilities.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A cache of several levels, from the fastest on top to the slowest at the bottom. A lookup goes
 * down the levels and copies a hit into every level above the one that had it.
 */
public abstract class MultilevelCache<K, V> {

    public abstract class Level {
        public abstract V getValue(K key);

        /**
         * Returns the value it replaced, if any.
         */
        public abstract V putValue(K key, V value);

        protected abstract void clear();
    }

    /**
     * Index 0 is the top level.
     */
    private final List<Level> levels = new ArrayList<Level>();

    /**
     * Puts the level on top of the others, so the slowest is pushed first.
     */
    protected void levelPush(Level level) {
        levels.add(0, level);
    }

    public synchronized V get(K key) {
        for (int i = 0; i < levels.size(); i++) {
            final V value = levels.get(i).getValue(key);
            if (value != null) {
                for (int j = i - 1; j >= 0; j--) {
                    levels.get(j).putValue(key, value);
                }
                return value;
            }
        }
        return null;
    }

    /**
     * Puts the value into every level, bottom first; returns the value replaced on the highest
     * level that had one.
     */
    public synchronized V put(K key, V value) {
        V replaced = null;
        for (int i = levels.size() - 1; i >= 0; i--) {
            final V previous = levels.get(i).putValue(key, value);
            if (previous != null) {
                replaced = previous;
            }
        }
        return replaced;
    }

    /**
     * Clears every level; with removeLevels the levels are dropped too.
     */
    protected synchronized void reset(boolean removeLevels) {
        for (Level level : levels) {
            level.clear();
        }
        if (removeLevels) {
            levels.clear();
        }
    }
}
