package com.syravo.stylei.ui.fragments;

import android.view.View;
import android.widget.Switch;

import butterknife.ButterKnife;

import com.syravo.stylei.R;
import com.syravo.stylei.ui.view.SettingsRowLayout;

public class SettingsFragment$$ViewBinder<T extends SettingsFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Every id is required. A missing view throws, naming the quoted Java field, and castView
        // throws if the type does not match.
        view = (View) finder.findRequiredView(source, R.id.srlTextRowLogout, "field 'srlLogout'");
        target.srlLogout = (SettingsRowLayout) finder.castView(view, R.id.srlTextRowLogout, "field 'srlLogout'");
        view = (View) finder.findRequiredView(source, R.id.srlTextRowFeedback, "field 'srlFeedback'");
        target.srlFeedback = (SettingsRowLayout) finder.castView(view, R.id.srlTextRowFeedback, "field 'srlFeedback'");
        view = (View) finder.findRequiredView(source, R.id.srlTextRowDeleteAccount, "field 'srlDeleteAccount'");
        target.srlDeleteAccount = (SettingsRowLayout) finder.castView(view, R.id.srlTextRowDeleteAccount, "field 'srlDeleteAccount'");
        view = (View) finder.findRequiredView(source, R.id.srlTextRowTermsConditions, "field 'srlTermsConditions'");
        target.srlTermsConditions = (SettingsRowLayout) finder.castView(view, R.id.srlTextRowTermsConditions, "field 'srlTermsConditions'");
        view = (View) finder.findRequiredView(source, R.id.srlTextRowWalkthrough, "field 'srlWalkthrough'");
        target.srlWalkthrough = (SettingsRowLayout) finder.castView(view, R.id.srlTextRowWalkthrough, "field 'srlWalkthrough'");
        view = (View) finder.findRequiredView(source, R.id.srlTextRowHelpCenter, "field 'srlHelpCenter'");
        target.srlHelpCenter = (SettingsRowLayout) finder.castView(view, R.id.srlTextRowHelpCenter, "field 'srlHelpCenter'");
        view = (View) finder.findRequiredView(source, R.id.switchNotifications, "field 'switchMute'");
        target.switchMute = (Switch) finder.castView(view, R.id.switchNotifications, "field 'switchMute'");
        view = (View) finder.findRequiredView(source, R.id.srlTextRowInviteFriends, "field 'srlInviteFriends'");
        target.srlInviteFriends = (SettingsRowLayout) finder.castView(view, R.id.srlTextRowInviteFriends, "field 'srlInviteFriends'");
    }

    @Override
    public void unbind(T target) {
        // This clears every field set in bind. Keep both lists in step when fields change.
        target.srlLogout = null;
        target.srlFeedback = null;
        target.srlDeleteAccount = null;
        target.srlTermsConditions = null;
        target.srlWalkthrough = null;
        target.srlHelpCenter = null;
        target.switchMute = null;
        target.srlInviteFriends = null;
    }
}
