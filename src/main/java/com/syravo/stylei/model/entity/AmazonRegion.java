package com.syravo.stylei.model.entity;

import com.synolin.utilities.android.location.GeoPoint;

/**
 * A storage region: its id, its host and where it stands.
 */
public class AmazonRegion {

    private final String id;
    private final String host;
    private final GeoPoint location;

    public AmazonRegion(String id, String host, GeoPoint location) {
        this.id = id;
        this.host = host;
        this.location = location;
    }
}
