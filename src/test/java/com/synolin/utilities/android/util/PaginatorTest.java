/*
 * Checks that Paginator makes no request before the first onLoadFinished. After that, a scroll
 * near the end asks for more at a raw offset of 10, the number of items loaded, and a short page
 * stops further requests.
 */
package com.synolin.utilities.android.util;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class PaginatorTest {

    @Test
    public void waitsForTheFirstLoadThenLoadsNearTheEnd() {
        final List<Integer> offsets = new ArrayList<>();
        Paginator paginator = new Paginator(2, 10) {
            @Override
            public void onLoadMore(int rawOffset, int limit) {
                offsets.add(rawOffset);
            }
        };
        // This is the same scroll that makes a request after onLoadFinished below; here it gives
        // nothing, because no load has finished yet.
        paginator.onScroll(null, 8, 2, 10);
        assertEquals(0, offsets.size());
        // A full page of 10 keeps paging open.
        paginator.onLoadFinished(10);
        paginator.onScroll(null, 8, 2, 10);
        assertEquals(1, offsets.size());
        assertEquals(10, (int) offsets.get(0));
        // A page shorter than the limit ends paging.
        paginator.onLoadFinished(4);
        // 14 = 10 + 4 items loaded; after the short page, a scroll at the end makes no request.
        paginator.onScroll(null, 12, 2, 14);
        assertEquals(1, offsets.size());
    }
}
