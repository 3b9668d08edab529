/*
 * Signs the user out from settings and returns to the landing screen.
 */
package unnamed;

import android.content.Context;

import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.ui.activities.LandingScreenActivity;
import com.syravo.stylei.ui.activities.SettingsActivity;

public class SettingsPresenter extends BaseActivityPresenter<SettingsActivity> {
    public SettingsPresenter(SettingsActivity activity) {
        super(activity);
    }

    @Override
    public void unbindView() {
        //no op
    }

    /**
     * When yes is true and no network is available, the method returns before logging out.
     * Otherwise it refreshes the profile first. When yes is false, logout happens at once, and the
     * landing screen follows in both cases.
     */
    public void applySetting(boolean yes) {
        if (yes) {
            if(checkNetworkUnavailable(getActivity())) return;
            StyleiApplication.getApp().refreshProfile();
        }
        StyleiApplication.getApp().logout();
        openLandingScreen();
    }

    void openLandingScreen() {
        LandingScreenActivity.start((Context) getActivity());
    }

}
