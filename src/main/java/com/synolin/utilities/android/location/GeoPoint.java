package com.synolin.utilities.android.location;

/**
 * A point on the Earth in degrees of latitude and longitude.
 */
public class GeoPoint extends LocationUtils.GeoPointBase<Double> {
    public GeoPoint(double latitude, double longitude) {
        super(latitude, longitude);
    }
}
