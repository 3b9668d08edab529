/*
 * Registers a named test location provider with the system LocationManager and feeds it synthetic
 * fixes. The constructor adds and enables the provider, so it must run before any pushLocation
 * call. Each pushLocation overload builds a Location and sets it as the provider's current fix.
 * The shorter overloads fill in 1 m accuracy, the current wall-clock time and, on API 17 and
 * later, an elapsed-time stamp. shutdown removes the provider and should come last.
 */
package com.synolin.utilities.android.location;

import android.annotation.TargetApi;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import java.util.Calendar;

public class MockLocationProvider {

    private static final String TAG = MockLocationProvider.class.getSimpleName();

    String providerName;
    Context context;

    public MockLocationProvider(Context context, String name) {

        providerName = name;
        this.context = context;

        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The arguments after the name are, in order, requiresNetwork, requiresSatellite,
        // requiresCell, hasMonetaryCost, supportsAltitude, supportsSpeed, supportsBearing,
        // powerRequirement and accuracy.
        lm.addTestProvider(
                providerName,
                false, false, false, false, false,
                true, true, 0, 5
        );
        lm.setTestProviderEnabled(providerName, true);

    }

    /**
     * Shared by both full pushLocation overloads, so the two fill the common fields the same way.
     */
    private static Location buildLocation(String providerName, double latitude, double longitude,
                                          double altitude, float accuracy, long time) {

        Location location = new Location(providerName);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(altitude);
        location.setAccuracy(accuracy);
        location.setTime(time);

        return location;

    }

    public void pushLocation(double latitude, double longitude, double altitude, float accuracy, long time) {
        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = buildLocation(providerName, latitude, longitude, altitude, accuracy, time);
        locationManager.setTestProviderLocation(providerName, location);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void pushLocation(double latitude, double longitude, double altitude, float accuracy, long time, long elapsedRealtimeNanos) {

        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = buildLocation(providerName, latitude, longitude, altitude, accuracy, time);
        // This setter exists only from API 17 on, hence the TargetApi annotation and the version
        // check in the three-argument overload.
        location.setElapsedRealtimeNanos(elapsedRealtimeNanos);
        locationManager.setTestProviderLocation(providerName, location);

    }

    public void pushLocation(double latitude, double longitude, double altitude) {
        // Below API 17 the overload without elapsedRealtimeNanos is used, because
        // setElapsedRealtimeNanos does not exist there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            pushLocation(latitude, longitude, altitude, 1.0f, Calendar.getInstance().getTimeInMillis());
        } else {
            pushLocation(latitude, longitude, altitude, 1.0f, Calendar.getInstance().getTimeInMillis(), System.nanoTime());
        }
    }

    public void pushLocation(double latitude, double longitude) {
        // Altitude is fixed at 0, then accuracy and timestamps come from the three-argument
        // overload.
        pushLocation(latitude, longitude, 0);
    }

    public void shutdown() {
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeTestProvider(providerName);
    }

}
