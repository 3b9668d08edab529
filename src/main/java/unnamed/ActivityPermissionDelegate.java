/*
 * Adapts an Activity to the PermissionRequester interface, so PermissionHelper can check
 * rationale, request permissions and get a Context without knowing whether its host is an activity
 * or a fragment.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import com.synolin.utilities.util.ExtensionBase;

public class ActivityPermissionDelegate extends ExtensionBase<Activity> implements PermissionRequester {

    public ActivityPermissionDelegate(Activity host) {
        super(host);
    }

    @Override
    public boolean shouldShowRationale(String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(getExtendable(), permission);
    }

    @Override
    public void requestPermissions2(String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(getExtendable(), permissions, requestCode);
    }

    @Override
    public Context getHostContext() {
        // The activity itself is the Context used for permission checks.
        return getExtendable();
    }
}
