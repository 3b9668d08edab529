package com.syravo.stylei.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;

import com.syravo.stylei.R;
import com.syravo.stylei.ui.dialogs.LogoutDialogFragment;
import com.syravo.stylei.ui.fragments.SettingsEditFragment;
import com.syravo.stylei.ui.fragments.SettingsFragment;

import unnamed.SettingsPresenter;

/**
 * The settings and edit-profile screens, chosen by the extra "settings" ("settings" or "edit").
 */
public class SettingsActivity extends BaseActivity implements LogoutDialogFragment.LogoutListener,
        ScreenSlideTutorialFragment.TutorialDismissListener {

    @Override
    protected int getContainerId() {
        return R.id.container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // The settings fragments set their custom views on the bar but do not turn them on.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (savedInstanceState == null) {
            // The first screen is not on the back stack, so back / done / save close the activity.
            if ("edit".equals(getIntent().getStringExtra("settings"))) {
                pushFragment(new SettingsEditFragment(), false);
            } else {
                pushFragment(new SettingsFragment(), false);
            }
        }
    }

    public ActionBar getHeader() {
        return getSupportActionBar();
    }

    @Override
    public void onLogout(boolean deleteAccount) {
        new SettingsPresenter(this).applySetting(deleteAccount);
    }

    @Override
    public void onTutorialDismissed() {
        Fragment tutorial = getSupportFragmentManager().findFragmentByTag(ScreenSlideTutorialFragment.class.getName());
        if (tutorial != null) {
            getSupportFragmentManager().popBackStackImmediate();
        }
        getHeader().show();
    }
}
