/*
 * Form for sending feedback, with title and message fields exposed through getters for
 * FeedbackController. The controller handles the custom action bar's action and back buttons. The
 * action bar is set up in initViews, so it happens during each view creation. On teardown the
 * keyboard is hidden only when the host is a SettingsActivity.
 */
package com.syravo.stylei.ui.fragments;

import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.syravo.stylei.R;
import com.syravo.stylei.ui.activities.BaseActivity;
import com.syravo.stylei.ui.activities.SettingsActivity;

import android.support.v7.app.ActionBar;
import unnamed.FeedbackController;

public class FeedbackFragment extends BaseFragment<BaseActivity> {

    private FeedbackController presenter = new FeedbackController(this);

    private EditText titleField;

    private EditText messageField;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_feedback;
    }

    public EditText getTitleField() {
        return titleField;
    }

    public EditText getMessageField() {
        return messageField;
    }

    @Override
    public String getTitle() {
        return "Feedback";
    }

    @Override
    public void initViews(View v) {
        super.initViews(v);
        titleField = (EditText) v.findViewById(R.id.et_feedback_title);
        messageField = (EditText) v.findViewById(R.id.et_feedback_message);


        // The host must be an AppCompatActivity with a support action bar; both are used without
        // any check.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.actionbar_main);
        View customView = actionBar.getCustomView();

        // One controller instance handles both buttons, so it must tell them apart itself.
        customView.findViewById(R.id.sub_action).setOnClickListener(presenter);
        customView.findViewById(R.id.back).setOnClickListener(presenter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FragmentActivity host = getActivity();
        // With any other host, the keyboard is left as it is.
        if(host instanceof SettingsActivity) {
            ((SettingsActivity) host).hideKeyboard(host);
        }
    }
}
