package unnamed;

import android.support.v7.app.AppCompatActivity;

public class ActionBarHelper {

    /**
     * Both methods do nothing when a() returns null; they differ only in their last call.
     */
    public static void showActionBarPrimary(AppCompatActivity activity) {
        if (activity.a() != null) {
            activity.a().g(false);
            activity.a().d();
        }
    }

    public static void showActionBarSecondary(AppCompatActivity activity) {
        if (activity.a() != null) {
            activity.a().g(false);
            activity.a().c();
        }
    }
}
