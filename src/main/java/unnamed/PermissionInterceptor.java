/*
 * Lets a caller take over a permission request or denial. Returning true stops PermissionHelper
 * from requesting or calling onDenied itself.
 */
package unnamed;

import java.util.Collection;

public interface PermissionInterceptor {

    boolean intercept(int requestCode,
                      Collection<String> permissionsNeedingRationale,
                      String... permissions);

    boolean intercept(int requestCode,
                      Collection<String> permissionsNeedingRationale,
                      Collection<String> permissions);
}
