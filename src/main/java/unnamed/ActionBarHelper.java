package unnamed;

import android.support.v7.app.AppCompatActivity;

public class ActionBarHelper {

    /**
     * Both methods do nothing when getSupportActionBar() returns null; they differ only in their last call.
     */
    public static void showActionBarPrimary(AppCompatActivity activity) {
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setShowHideAnimationEnabled(false);
            activity.getSupportActionBar().hide();
        }
    }

    public static void showActionBarSecondary(AppCompatActivity activity) {
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setShowHideAnimationEnabled(false);
            activity.getSupportActionBar().show();
        }
    }
}
