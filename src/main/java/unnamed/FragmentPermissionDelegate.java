/*
 * Adapts a support Fragment to PermissionRequester, so PermissionHelper uses the fragment's own
 * rationale and request calls and the fragment's activity as its Context.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.synolin.utilities.util.ExtensionBase;

public class FragmentPermissionDelegate extends ExtensionBase<Fragment> implements PermissionRequester {

    public FragmentPermissionDelegate(Fragment host) {
        super(host);
    }

    @Override
    public boolean shouldShowRationale(String permission) {
        return getExtendable().shouldShowRequestPermissionRationale(permission);
    }

    @Override
    public void requestPermissions2(String[] permissions, int requestCode) {
        getExtendable().requestPermissions(permissions, requestCode);
    }

    @Override
    public Context getHostContext() {
        // getActivity returns null while the fragment is not attached, so permission checks made
        // then get no Context.
        return getExtendable().getActivity();
    }
}
