/*
 * Checks that CollectionUtils.insertItem places an item by comparator order in a sorted list,
 * after any items that compare equal, and refuses an item the list already contains. It also
 * checks that mergeCollections adds only the new items of a source list to a target.
 */
package com.synolin.utilities.util;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CollectionUtilsTest {

    @Test
    public void insertKeepsOrderAddsEqualKeysAfterAndRejectsDuplicates() {
        // Compares by length only, so "bb" and "cc" have equal keys.
        Comparator<String> byLength = new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return a.length() - b.length();
            }
        };
        List<String> list = new ArrayList<>(Arrays.asList("a", "bb", "dddd"));
        // ccc, length 3, goes between bb and dddd; true means it was inserted.
        assertTrue(CollectionUtils.insertItem(list, "ccc", byLength));
        // cc ties with bb by length and goes after it.
        assertTrue(CollectionUtils.insertItem(list, "cc", byLength));
        // bb is already in the list, so this returns false and changes nothing; cc above was
        // accepted despite the tie, so the duplicate test goes by equality, not by the comparator.
        assertFalse(CollectionUtils.insertItem(list, "bb", byLength));
        assertEquals(Arrays.asList("a", "bb", "cc", "ccc", "dddd"), list);
    }

    @Test
    public void mergeReplacesEqualItemsAndAppendsNewOnes() {
        List<String> target = new ArrayList<>(Arrays.asList("x", "y"));
        // y is in both lists and keeps its place, z is appended, and x, absent from the source,
        // stays.
        CollectionUtils.mergeCollections(target, Arrays.asList("y", "z"));
        assertEquals(Arrays.asList("x", "y", "z"), target);
    }
}
