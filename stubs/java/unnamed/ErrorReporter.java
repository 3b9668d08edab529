package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Crashlytics kit (not served): reports go to the device log instead of a crash
 * service.
 */
public class ErrorReporter {
    private static final String TAG = "ErrorReporter";
    private static volatile String packageName = "";

    void start(Context context) {
        packageName = context.getPackageName();
    }

    public static void report(String message) {
        Log.e(TAG, packageName + ": " + message);
    }

    public static void report(Throwable error) {
        Log.e(TAG, packageName + ": " + error, error);
    }
}
