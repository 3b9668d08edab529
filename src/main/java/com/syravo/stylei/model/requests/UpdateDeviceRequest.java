/*
 * Request payload carrying a device token; device is always set to DEVICE_ANDROID, which is 0.
 */
package com.syravo.stylei.model.requests;

public class UpdateDeviceRequest {

    private static final int DEVICE_ANDROID = 0;

    public UpdateDeviceRequest(String device_token) {
        this.device_token = device_token;
        this.device = DEVICE_ANDROID;
    }

    String device_token;
    int device;

}
