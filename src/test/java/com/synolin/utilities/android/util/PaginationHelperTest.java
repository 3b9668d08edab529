/*
 * Checks that PaginationHelper calls onLoadMore once scrolling nears the end of the loaded items,
 * with the offset set to the count loaded so far. A finished page shorter than the page size of 10
 * stops further requests.
 */
package com.synolin.utilities.android.util;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class PaginationHelperTest {

    @Test
    public void loadsNextPageNearTheEndAndStopsAfterAShortPage() {
        final List<int[]> requests = new ArrayList<>();
        PaginationHelper helper = new PaginationHelper(2, 10) {
            @Override
            public void onLoadMore(int offset, int limit) {
                requests.add(new int[]{offset, limit});
            }
        };
        helper.onScroll(0, 5, 10);
        assertEquals(0, requests.size());
        // Between them, these two scrolls near the end of 10 items raise exactly one request.
        helper.onScroll(4, 5, 10);
        helper.onScroll(5, 5, 10);
        assertEquals(1, requests.size());
        assertEquals(10, requests.get(0)[0]);
        // A page of 3, short of 10, ends paging, so a scroll near the end of the 13 items asks for
        // nothing.
        helper.onLoadFinished(3);
        helper.onScroll(8, 5, 13);
        assertEquals(1, requests.size());
    }
}
