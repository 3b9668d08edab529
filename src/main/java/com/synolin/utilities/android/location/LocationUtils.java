/*
 * Computes the great-circle distance in metres between two latitude/longitude points given in
 * degrees. It uses the haversine formula on a sphere of radius EARTH_RADIUS. GeoPointBase carries
 * each point's coordinates as any numeric type, and the distance method reads them as doubles.
 */
package com.synolin.utilities.android.location;

public class LocationUtils {

    public static final double EARTH_RADIUS = 6371000.0;

    protected LocationUtils() {
    }

    public static double shortestDistanceBetween(GeoPointBase start, GeoPointBase end) {
        // Stays -1 when either point is null, which is a value no real distance can take.
        double shortestDistance = -1;
        if (start != null && end != null) {
            double[] startCoordinates = {start.latitude.doubleValue(), start.longitude.doubleValue()};
            double[] endCoordinates = {end.latitude.doubleValue(), end.longitude.doubleValue()};

            double distanceLatitude = Math.toRadians(endCoordinates[0] - startCoordinates[0]);
            double distanceLongitude = Math.toRadians(endCoordinates[1] - startCoordinates[1]);

            double latitudeA = Math.sin(distanceLatitude / 2.0);
            double longitudeA = Math.sin(distanceLongitude / 2.0);

            double startLatitudeCos = Math.cos(Math.toRadians(startCoordinates[0]));
            double endLatitudeCos = Math.cos(Math.toRadians(endCoordinates[0]));

            double a = (latitudeA * latitudeA) + (startLatitudeCos * endLatitudeCos * longitudeA * longitudeA);
            // c is the central angle in radians; for two points one degree of latitude apart on
            // the same meridian, c ≈ 0.017453 and the result is about 111195 m.
            double c = 2.0 * Math.atan2(Math.sqrt(a), Math.sqrt(1.0 - a));

            shortestDistance = EARTH_RADIUS * c;
        }

        return shortestDistance;
    }

    public static class GeoPointBase<T extends Number & Comparable<T>> {

        public final T latitude;

        public final T longitude;

        public GeoPointBase(T latitude, T longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

    }

}
