/*
 * Handles the main settings screen: a click on each row is sent to the action for that row, such
 * as going back, a logout dialog, terms, help center, tutorial, feedback or an invite request. It
 * also keeps the notification mute switch in step with a settings preference. The preference key
 * starts with the current profile's id, so each account has its own mute setting, read in bindView
 * and written whenever the switch changes.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CompoundButton;

import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.ui.activities.ScreenSlideTutorialFragment;
import com.syravo.stylei.ui.activities.SettingsActivity;
import com.syravo.stylei.ui.dialogs.LogoutDialogFragment;
import com.syravo.stylei.ui.fragments.FeedbackFragment;
import com.syravo.stylei.ui.fragments.SettingsFragment;

public class SettingsPresenter2 extends BaseController<SettingsActivity, SettingsFragment> implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    public SettingsPresenter2(SettingsFragment extendable) {
        super(extendable);
    }

    @Override
    public void bindView() {
        super.bindView();
        // The key is the profile id followed by "is_mute_notifiactions", e.g. id 42 gives
        // "42is_mute_notifiactions"; the default is unmuted.
        getView().getSwitchMute().setChecked(StyleiApplication.getInstance().getSettingsPreferences().getBoolean(StyleiApplication.getInstance().getProfile2().getId() + "is_mute_notifiactions", false));
    }

    @Override
    public void unbindView() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;
            // The edit button only goes back here, like the back arrow.
            case R.id.tv_edit:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.rl_logout:
                // Both logout rows open the same dialog under the tag "logout_dialog"; the
                // argument is false here and true for the full logout.
                FragmentManager logoutFragmentManager = getView().getChildFragmentManager();
                LogoutDialogFragment.newInstance(false).show(logoutFragmentManager, "logout_dialog");
                break;
            case R.id.rl_full_logout:
                FragmentManager fullLogoutFragmentManager = getView().getChildFragmentManager();
                LogoutDialogFragment.newInstance(true).show(fullLogoutFragmentManager, "logout_dialog");
                break;
            case R.id.rl_terms:
                StyleiApplication.getInstance().showTerms();
                break;
            case R.id.rl_helpcenter:
                StyleiApplication.getInstance().showHelpCenter();
                break;
            case R.id.rl_tutorial:
                // The header is hidden before the tutorial fragment is added over the settings.
                getActivity().getHeader().hide();
                getActivity().addFragment(new ScreenSlideTutorialFragment(), true);
                break;
            case R.id.rl_feedback:
                FragmentActivity activity = getView().getActivity();
                // Feedback opens only when the host activity is a SettingsActivity.
                if (activity instanceof SettingsActivity) {
                    ((SettingsActivity) activity).pushFragmentByClass(FeedbackFragment.class, true);
                }
                break;
            case R.id.r_request_invite:
                NetworkUtils.requestInvite(getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Applied asynchronously under the same per-profile key that bindView reads.
        StyleiApplication.getInstance().getSettingsPreferences().edit().putBoolean(StyleiApplication.getInstance().getProfile2().getId() + "is_mute_notifiactions", b).apply();
    }

}
