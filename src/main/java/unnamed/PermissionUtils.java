/*
 * Static checks of runtime permissions against a Context using ContextCompat.checkSelfPermission.
 */
package unnamed;

import android.support.v4.content.ContextCompat;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashSet;
import java.util.Set;

public abstract class PermissionUtils {

    /**
     * Returns the subset not granted, so an empty set means all are granted; no arguments also
     * give an empty set.
     */
    public static Set<String> findUngrantedPermissions(Context context, String... permissions) {
        Set<String> result = new HashSet<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                result.add(permission);
            }
        }
        return result;
    }

    /**
     * Stops at the first ungranted permission and returns false; with no permissions given it
     * returns true.
     */
    public static boolean hasAllPermissions(Context context, String... permissions) {
        boolean result = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return result;
            }
        }
        return true;
    }
}
