/*
 * Shows the settings list and sends its row clicks, the notifications switch and the action bar's
 * back and done buttons to one presenter created with the fragment. onViewCreated does all the
 * wiring: it binds the annotated views, attaches the listeners, binds the presenter and then
 * installs the custom action bar. onDestroyView unbinds the presenter before it releases the
 * views.
 */
package com.syravo.stylei.ui.fragments;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Switch;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syravo.stylei.R;
import com.syravo.stylei.ui.activities.SettingsActivity;
import com.syravo.stylei.ui.view.SettingsRowLayout;

import android.support.v7.app.ActionBar;
import unnamed.SettingsPresenter2;

public class SettingsFragment extends BaseFragment<SettingsActivity> {

    @Bind(R.id.rl_logout)
    SettingsRowLayout srlLogout;
    @Bind(R.id.rl_feedback)
    SettingsRowLayout srlFeedback;
    @Bind(R.id.rl_full_logout)
    SettingsRowLayout srlDeleteAccount;
    @Bind(R.id.rl_terms)
    SettingsRowLayout srlTermsConditions;
    @Bind(R.id.rl_tutorial)
    SettingsRowLayout srlWalkthrough;
    @Bind(R.id.rl_helpcenter)
    SettingsRowLayout srlHelpCenter;
    @Bind(R.id.switchNotifications)
    Switch switchMute;
    @Bind(R.id.r_request_invite)
    SettingsRowLayout srlInviteFriends;

    ImageButton buttonBack;
    Button buttonDone;

    /**
     * Passed to both setOnClickListener and setOnCheckedChangeListener, so it must implement both
     * callback types.
     */
    private final SettingsPresenter2 handler = new SettingsPresenter2(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return 2130903142;
    }

    @Override
    public String getTitle() {
        return "Settings";
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding happens here and not in initViews, so the annotated rows stay null until
        // onViewCreated runs.
        ButterKnife.bind(this, view);
        srlFeedback.setOnClickListener(handler);
        srlTermsConditions.setOnClickListener(handler);
        srlLogout.setOnClickListener(handler);
        srlDeleteAccount.setOnClickListener(handler);
        srlWalkthrough.setOnClickListener(handler);
        srlHelpCenter.setOnClickListener(handler);
        srlInviteFriends.setOnClickListener(handler);
        switchMute.setOnCheckedChangeListener(handler);

        // Called after the row listeners are set but before the action bar buttons are looked up,
        // so buttonBack and buttonDone are still unset while bindView runs.
        handler.bindView();

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // setCustomView replaces any custom view an earlier screen put on the activity's shared
        // action bar.
        actionBar.setCustomView(2130903072);
        View actionBarView = actionBar.getCustomView();

        buttonBack = (ImageButton) actionBarView.findViewById(R.id.iv_back);
        buttonBack.setOnClickListener(handler);

        buttonDone = (Button) actionBarView.findViewById(R.id.tv_edit);
        buttonDone.setOnClickListener(handler);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.unbindView();
        ButterKnife.unbind(this);
    }

    /**
     * Returns null before onViewCreated and after onDestroyView, because ButterKnife sets and
     * clears this field.
     */
    public Switch getSwitchMute() {
        return switchMute;
    }
}
