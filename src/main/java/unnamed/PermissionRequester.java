/*
 * The host that can request runtime permissions, check rationale and supply a Context.
 */
package unnamed;

import android.content.Context;

public interface PermissionRequester {

    Context getHostContext();

    void requestPermissions2(String[] permissions, int requestCode);

    boolean shouldShowRationale(String permission);
}
