package com.synolin.utilities.util;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * Inserts the item into a list sorted by the comparator, after the items that compare equal to
     * it. Returns false, leaving the list alone, when an equal (equals) item is already there.
     */
    public static <T> boolean insertItem(List<T> list, T item, Comparator<? super T> comparator) {
        int index = Collections.binarySearch(list, item, comparator);
        if (index < 0) {
            index = -index - 1;
        } else {
            // binarySearch lands anywhere in a run of equal keys: go back to the run's start.
            while (index > 0 && comparator.compare(list.get(index - 1), item) == 0) {
                index--;
            }
            for (; index < list.size() && comparator.compare(list.get(index), item) == 0; index++) {
                if (item == null ? list.get(index) == null : item.equals(list.get(index))) {
                    return false;
                }
            }
        }
        list.add(index, item);
        return true;
    }

    /**
     * Each source item replaces the equal target item, or is added at the end when none is equal.
     */
    public static <T> void mergeCollections(List<T> target, Collection<T> source) {
        for (T item : source) {
            final int index = target.indexOf(item);
            if (index >= 0) {
                target.set(index, item);
            } else {
                target.add(item);
            }
        }
    }
}
