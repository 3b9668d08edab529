package com.syravo.stylei.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.model.entity.Profile;
import com.syravo.stylei.ui.fragments.LandingScreenFragment;

import unnamed.LoginPresenter;
import unnamed.SignUpPresenter;

/**
 * The launcher. A user whose session StyleiApplication restored goes straight to the home
 * screen; anyone else gets the landing screen, from which the sign-in and sign-up screens open in
 * the same container.
 */
public class LandingScreenActivity extends BaseActivity implements BaseActivity.BackPressedListener,
        SignUpPresenter.AvatarUriListener {

    private LoginPresenter loginPresenter;

    /**
     * Starts the landing screen as a fresh task, as after logout.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LandingScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (StyleiApplication.getApp().isLoggedIn()) {
            startHome();
            return;
        }
        setContentView(R.layout.activity_landing_screen);
        loginPresenter = new LoginPresenter(this);
        loginPresenter.bindView();
        if (savedInstanceState == null) {
            pushFragmentByClass(LandingScreenFragment.class, false);
        }
    }

    @Override
    protected int getContainerId() {
        return R.id.container;
    }

    public ActionBar getTopBar() {
        return getSupportActionBar();
    }

    /**
     * Starts the session of a signed-in user (saved when save is true) and opens the home screen.
     */
    public void openHome(Profile profile, boolean save) {
        StyleiApplication.getApp().login(profile, save);
        startHome();
    }

    private void startHome() {
        startActivity(new Intent(this, HomeScreenActivity.class));
        finish();
    }

    /**
     * The Twitter button.
     */
    public void reloadLanding() {
        loginPresenter.showImagePicker();
    }

    /**
     * After sign-up with an avatar: uploads it, then opens home.
     */
    public void handleSignIn(String avatarUri, Profile profile) {
        loginPresenter.uploadAvatar(avatarUri, profile);
    }

    /**
     * Back from sign-up.
     */
    public void retryLoad() {
        loginPresenter.clearPendingProvider();
    }

    /**
     * The sign-up form keeps the picked avatar itself and hands it on with handleSignIn.
     */
    @Override
    public void onAvatarUriChanged(String avatarUri) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loginPresenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (loginPresenter != null) {
            loginPresenter.unbindView();
        }
        super.onDestroy();
    }

    /**
     * Back as the activity itself would do it; onBackPressed would hand the call back here.
     */
    @Override
    public void onBackPressedCallback() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }
}
