/*
 * Picks the permission delegate that matches the host type, activity or support fragment; any
 * other object, null included, yields null.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * @see PermissionHelper
 */
public final class PermissionRequesters {

    public static PermissionRequester create(Object host) {
        PermissionRequester result = null;
        if (host instanceof Activity) {
            result = new ActivityPermissionDelegate((Activity) host);
        } else if (host instanceof Fragment) {
            result = new FragmentPermissionDelegate((Fragment) host);
        }
        return result;
    }
}
