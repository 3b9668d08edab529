/*
 * Fills and clears the eight annotated fields of SettingsFragment. Several field names differ from
 * their ids, such as srlDeleteAccount on rl_full_logout and switchMute on switchNotifications, so
 * the quoted strings and any binding errors name the field, not the id. unbind nulls each field
 * that bind sets.
 */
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
        view = (View) finder.findRequiredView(source, R.id.rl_logout, "field 'srlLogout'");
        target.srlLogout = (SettingsRowLayout) finder.castView(view, R.id.rl_logout, "field 'srlLogout'");
        view = (View) finder.findRequiredView(source, R.id.rl_feedback, "field 'srlFeedback'");
        target.srlFeedback = (SettingsRowLayout) finder.castView(view, R.id.rl_feedback, "field 'srlFeedback'");
        view = (View) finder.findRequiredView(source, R.id.rl_full_logout, "field 'srlDeleteAccount'");
        target.srlDeleteAccount = (SettingsRowLayout) finder.castView(view, R.id.rl_full_logout, "field 'srlDeleteAccount'");
        view = (View) finder.findRequiredView(source, R.id.rl_terms, "field 'srlTermsConditions'");
        target.srlTermsConditions = (SettingsRowLayout) finder.castView(view, R.id.rl_terms, "field 'srlTermsConditions'");
        view = (View) finder.findRequiredView(source, R.id.rl_tutorial, "field 'srlWalkthrough'");
        target.srlWalkthrough = (SettingsRowLayout) finder.castView(view, R.id.rl_tutorial, "field 'srlWalkthrough'");
        view = (View) finder.findRequiredView(source, R.id.rl_helpcenter, "field 'srlHelpCenter'");
        target.srlHelpCenter = (SettingsRowLayout) finder.castView(view, R.id.rl_helpcenter, "field 'srlHelpCenter'");
        view = (View) finder.findRequiredView(source, R.id.switchNotifications, "field 'switchMute'");
        // The only field that is not a row: the notifications view is cast to
        // android.widget.Switch, so the layout must use that class or a subclass.
        target.switchMute = (Switch) finder.castView(view, R.id.switchNotifications, "field 'switchMute'");
        view = (View) finder.findRequiredView(source, R.id.r_request_invite, "field 'srlInviteFriends'");
        target.srlInviteFriends = (SettingsRowLayout) finder.castView(view, R.id.r_request_invite, "field 'srlInviteFriends'");
    }

    @Override
    public void unbind(T target) {
        // Nulls the same eight fields that bind sets.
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
