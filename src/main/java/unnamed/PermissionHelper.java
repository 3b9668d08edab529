/*
 * Runs runtime permission requests for an activity or fragment through a PermissionRequester.
 * requestPermissionsWithCode finds which of the asked permissions are not yet granted. If none are
 * missing it reports them to onGranted at once; otherwise it consults the interceptor and makes
 * the system request only when the interceptor does not take over. The host must pass its
 * onRequestPermissionsResult to this helper, which splits results into granted and denied, reports
 * the granted ones, and offers the denied ones to the interceptor before calling onDenied.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PermissionHelper {

    private PermissionRequester requester;
    private PermissionCallbacks callbacks;
    private PermissionInterceptor interceptor;

    public PermissionHelper(PermissionRequester requester,
                            PermissionCallbacks callbacks,
                            PermissionInterceptor interceptor) {
        this.requester = requester;
        this.callbacks = callbacks;
        this.interceptor = interceptor;
    }

    public PermissionHelper(Fragment fragment, PermissionCallbacks callbacks, PermissionInterceptor interceptor) {
        this(PermissionRequesters.create(fragment), callbacks, interceptor);
    }

    public PermissionHelper(Activity activity, PermissionCallbacks callbacks, PermissionInterceptor interceptor) {
        this(PermissionRequesters.create(activity), callbacks, interceptor);
    }

    /**
     * Request permission with code 255
     *
     * @param permissions array of permissions to check and request
     * @return true if permissions already granted. Otherwise false.
     */
    public boolean requestPermissions(String... permissions) {
        return requestPermissionsWithCode(255, permissions);
    }

    public boolean requestPermissionsWithCode(int requestCode, String... permissions) {
        Set<String> ungranted = PermissionUtils.findUngrantedPermissions(requester.getHostContext(), permissions);
        boolean hasAllPermissions = true;
        // Only the ungranted permissions are requested. Permissions already granted in the same
        // call are not reported to onGranted on this path.
        if (!ungranted.isEmpty()) {
            hasAllPermissions = false;
            String[] permissionArray = ungranted.toArray(new String[ungranted.size()]);
            Set<String> rationaleNeedingPermissions = getPermissionsNeedingRationale(Arrays.asList(permissionArray));
            // A true return from intercept means the interceptor has taken over and no system
            // request is made now. With a null interceptor the request always goes out.
            if (interceptor == null ||
                    !interceptor.intercept(requestCode, rationaleNeedingPermissions, permissionArray)) {
                requester.requestPermissions2(permissionArray, requestCode);
            }
        } else {
            if (callbacks != null) {
                // Reports the caller's original array, duplicates included.
                callbacks.onGranted(Arrays.asList(permissions));
            }
        }
        return hasAllPermissions;
    }

    private Set<String> getPermissionsNeedingRationale(Collection<String> permissions) {
        Set<String> result = new HashSet<>();
        for (String permission : permissions) {
            if (requester.shouldShowRationale(permission)) {
                result.add(permission);
            }
        }
        return Collections.unmodifiableSet(result);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Set<String> granted = new HashSet<>();
        Set<String> denied = new HashSet<>();
        // Walks by grantResults length, so an empty result array reports nothing. For example,
        // [CAMERA, STORAGE] with [GRANTED, DENIED] calls onGranted({CAMERA}) and then offers
        // {STORAGE} to the interceptor; unless it returns true, onDenied({STORAGE}, true) follows.
        for (int i = 0; i < grantResults.length; ++i) {
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        if (!granted.isEmpty() && callbacks != null) {
            callbacks.onGranted(granted);
        }
        if (!denied.isEmpty()) {
            Set<String> rationaleNeedingPermissions = getPermissionsNeedingRationale(denied);
            if (interceptor == null ||
                    !interceptor.intercept(requestCode, rationaleNeedingPermissions, denied)) {
                if (callbacks != null) {
                    // The second argument is always true on this path.
                    callbacks.onDenied(denied, true);
                }
            }
        }
    }

    public interface PermissionCallbacks {

        void onGranted(Collection<String> permissions);

        void onDenied(Collection<String> permissions, boolean hasAffordableToBeRequested);
    }
}
