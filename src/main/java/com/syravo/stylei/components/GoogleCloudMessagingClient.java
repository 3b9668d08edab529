/*
 * Keeps the device's GCM registration id in the host's private preferences, together with the app
 * version code it was obtained under. It asks the GcmRegistrar for a new id only when none is
 * stored or the version has changed. Every id, cached or new, is handed to the host through
 * storeRegistrationId. init must run before getInstance, which otherwise returns null. The nested
 * receiver forwards each push to GCMIntentService while holding a wake lock.
 */
package com.syravo.stylei.components;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import unnamed.GcmRegistrar;
import android.support.v4.content.WakefulBroadcastReceiver;

public final class GoogleCloudMessagingClient {
    private static final String TAG = GoogleCloudMessagingClient.class.getSimpleName();
    private static GoogleCloudMessagingClient instance;

    private final int versionCode;
    private final Host host;

    private GoogleCloudMessagingClient(int versionCode, Host host) {
        this.versionCode = versionCode;
        this.host = host;
    }

    /**
     * Returns null both when no id is stored and when it was saved under a different versionCode.
     * In the second case the stale entries are also removed; for example an id saved at version 3
     * and read at version 4 is cleared and null is returned.
     */
    public String getRegistrationId() {
        final SharedPreferences preferences = host.getPreferences(Context.MODE_PRIVATE);
        String registrationId = preferences.getString("key_application_gcm_regid", null);

        if (TextUtils.isEmpty(registrationId)) {
            Log.i(TAG, "Registration not found.");
            registrationId = null;
        } else if (preferences.getInt("key_application_version", Integer.MIN_VALUE) != versionCode) {
            Log.i(TAG, "App version changed.");
            clearRegistrationId();
            registrationId = null;
        }

        return registrationId;
    }

    /**
     * Writes version and id in one synchronous commit so the two always change together, which
     * getRegistrationId relies on.
     */
    private void saveRegistrationId(String regId) {
        final SharedPreferences preferences = host.getPreferences(Context.MODE_PRIVATE);

        Log.i(TAG, "Saving regId on app version " + versionCode);
        preferences.edit()
                .putInt("key_application_version", versionCode)
                .putString("key_application_gcm_regid", regId)
                .commit();
    }

    private void clearRegistrationId() {
        final SharedPreferences preferences = host.getPreferences(Context.MODE_PRIVATE);

        Log.i(TAG, "Removing current regId on app version " + versionCode);
        preferences.edit()
                .remove("key_application_version")
                .remove("key_application_gcm_regid")
                .commit();
    }

    public void register() {
        String regid = getRegistrationId();

        if (!TextUtils.isEmpty(regid)) {
            host.storeRegistrationId(regid);
        } else {
            try {
                // On any exception the failure is only printed and nothing is stored or saved, so
                // the next register call tries again.
                regid = host.getGcmInstance().register("YOUR_GCM_SENDER_ID");
                host.storeRegistrationId(regid);
                saveRegistrationId(regid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces any earlier instance; the Host supplies the preferences, so a different host
     * changes where the cached id is looked up.
     */
    public static void init(int versionCode, Host host) {
        instance = new GoogleCloudMessagingClient(versionCode, host);
    }

    public static GoogleCloudMessagingClient getInstance() {
        return instance;
    }

    public interface Host {
        SharedPreferences getPreferences(int mode);

        GcmRegistrar getGcmInstance();

        void storeRegistrationId(String registrationId);
    }

    public static class PushNotificationsReceiver extends WakefulBroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            StringBuilder sb = new StringBuilder();
            // Logs every extra as key = value pairs before forwarding.
            for (String key : intent.getExtras().keySet()) {
                sb.append(key).append(" = ").append(intent.getExtras().get(key)).append(", ");
            }

            Log.d(TAG, "push " + sb.toString());

            // Redirects the same intent to GCMIntentService and starts it while holding a wake
            // lock, which the service releases with completeWakefulIntent.
            startWakefulService(context, intent.setComponent(new ComponentName(context.getPackageName(), GCMIntentService.class.getName())));
            setResultCode(Activity.RESULT_OK);
        }
    }
}
