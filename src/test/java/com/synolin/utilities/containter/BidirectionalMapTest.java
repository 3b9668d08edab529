/*
 * Checks that BidirectionalMap, wrapped by synchronizedMap, keeps forward and reverse lookups in
 * step through put and remove. A remove drops a reverse entry only while that entry still points
 * at the removed key.
 */
package com.synolin.utilities.containter;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class BidirectionalMapTest {

    @Test
    public void reverseLookupFollowsPutAndRemove() {
        // The wrapped map must keep the reverse lookups of the map it wraps.
        BidirectionalMap<String, String> map = BidirectionalMap.synchronizedMap(new BidirectionalMap<String, String>());
        map.put("holder1", "id1");
        map.put("holder2", "id2");
        assertEquals("holder1", map.getReverse("id1"));
        assertEquals("id2", map.get("holder2"));
        map.remove("holder1");
        // Removing holder1 also removed the id1 → holder1 reverse entry.
        assertNull(map.getReverse("id1"));
        assertEquals("holder2", map.getReverse("id2"));
        // holder3 now shows id2; holder2 moving away must not take holder3's entry with it.
        map.put("holder3", "id2");
        map.remove("holder2");
        // The reverse entry for id2 already pointed at holder3, so removing holder2 leaves it.
        assertEquals("holder3", map.getReverse("id2"));
    }
}
