/*
 * Checks that LocationUtils.shortestDistanceBetween gives metres for two sample pairs of points
 * and returns -1 when a point is null.
 */
package com.synolin.utilities.android.location;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LocationUtilsTest {

    @Test
    public void greatCircleDistanceInMetres() {
        // 111,195 m equals 6,371,000 × π / 180, which is one degree of arc on a sphere of 6,371 km
        // radius; the delta allows 1 m.
        assertEquals(111195, LocationUtils.shortestDistanceBetween(new GeoPoint(0, 0), new GeoPoint(1, 0)), 1);
        // Dublin region point to Virginia region point (StorageRegions), about 5,600 km.
        double d = LocationUtils.shortestDistanceBetween(new GeoPoint(53.4152431, -8.2390307), new GeoPoint(37.2244654, -81.5183885));
        assertEquals(5_650_000, d, 150_000);
        assertEquals(-1, LocationUtils.shortestDistanceBetween(null, new GeoPoint(0, 0)), 0);
    }
}
