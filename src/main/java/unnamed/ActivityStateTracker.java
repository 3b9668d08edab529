/*
 * Tracks a UI lifecycle state through the base tracker. After each change it logs the masked state
 * in hex with the activity's simple class name. It answers stopped, paused and running queries
 * from bit masks.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;

import com.synolin.utilities.android.ui.UILifecycleStateTrackerBase;

public class ActivityStateTracker extends UILifecycleStateTrackerBase {
    private static final String TAG = ActivityStateTracker.class.getSimpleName();
    private final String activityName;

    public ActivityStateTracker(Activity activity) {
        activityName = activity.getClass().getSimpleName();
    }

    @Override
    public void setState(int state, int affectedFlags) {
        super.setState(state, affectedFlags);
        Log.d(TAG, String.format("%s: 0x%x", activityName, getState(15)));
    }

    public boolean isStopped() {
        return isInState(8, 15);
    }

    public boolean isPaused() {
        return isInState(7, 7);
    }

    public boolean isRunning() {
        // Running means that neither mask check passes.
        return !isStopped() && !isPaused();
    }
}
