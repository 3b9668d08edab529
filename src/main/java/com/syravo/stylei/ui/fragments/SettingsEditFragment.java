/*
 * Hosts the profile edit form and passes its events and state to a presenter created with the
 * fragment. ButterKnife fills two inputs in initViews, and onViewCreated looks up the rest by id.
 * onViewCreated also installs a custom action bar whose back and done buttons click through to the
 * presenter, then binds the presenter, restores its state and gives it four edit fields. onResume
 * repopulates the views and clears field errors, and saved state, permission results and activity
 * results are passed on to the presenter.
 */
package com.syravo.stylei.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syravo.stylei.R;
import com.syravo.stylei.ui.activities.SettingsActivity;
import com.syravo.stylei.ui.view.CustomMultiView;
import com.syravo.stylei.ui.view.SettingsEditPhoto;
import com.syravo.stylei.ui.view.SettingsRowLayout;

import android.support.v7.app.ActionBar;
import unnamed.SettingsEditPresenter;

public class SettingsEditFragment extends BaseFragment<SettingsActivity> {

    @Bind(R.id.cmvDateOfBirth)
    public CustomMultiView cmvDateOfBirth;
    @Bind(R.id.cmvGender)
    public CustomMultiView cmvGender;

    private SettingsRowLayout rowPrivacy;
    private SettingsRowLayout rowLocation;
    private SettingsRowLayout rowPassword;
    private CustomMultiView cmvNickname;
    private CustomMultiView cmvHometown;
    private CustomMultiView cmvBio;
    private SettingsEditPhoto photoView;
    private CustomMultiView cmvPrivacy;
    private ImageButton buttonBack;
    private Button buttonDone;

    /**
     * A single presenter for the fragment's whole life; it is the click listener for every row,
     * the photo view and both action bar buttons.
     */
    private final SettingsEditPresenter handler = new SettingsEditPresenter(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return 2130903143;
    }

    @Override
    public String getTitle() {
        return "Edit profile";
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        // Fills cmvDateOfBirth and cmvGender, which must be set before onViewCreated passes their
        // inputs to the presenter.
        ButterKnife.bind(this, view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        photoView = (SettingsEditPhoto) view.findViewById(R.id.fl_change_photo);
        cmvNickname = (CustomMultiView) view.findViewById(R.id.cmvNickname);
        cmvHometown = (CustomMultiView) view.findViewById(R.id.cmvHometown);
        cmvBio = (CustomMultiView) view.findViewById(R.id.cmvBio);
        cmvPrivacy = (CustomMultiView) view.findViewById(R.id.cmvPrivacy);
        rowPrivacy = (SettingsRowLayout) view.findViewById(R.id.srlTextRowPrivacy);
        rowLocation = (SettingsRowLayout) view.findViewById(R.id.srlTextRowLocation);
        rowPassword = (SettingsRowLayout) view.findViewById(R.id.merged_password);

        rowLocation.setOnClickListener(handler);
        rowPrivacy.setOnClickListener(handler);
        photoView.setOnClickListener(handler);
        rowPassword.setOnClickListener(handler);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // SettingsFragment uses the same custom layout id, so both screens find iv_back and
        // tv_edit inside it.
        actionBar.setCustomView(2130903072);
        View actionBarView = actionBar.getCustomView();

        buttonBack = (ImageButton) actionBarView.findViewById(R.id.iv_back);
        buttonBack.setOnClickListener(handler);

        buttonDone = (Button) actionBarView.findViewById(R.id.tv_edit);
        buttonDone.setOnClickListener(handler);
        handler.bindView();

        // Runs after bindView and before the field bindings, so restored state is already in the
        // presenter when the inputs are attached; savedInstanceState is null on first creation.
        handler.restoreState(savedInstanceState);

        // Four inputs go to the presenter here; cmvBio and cmvPrivacy are not among them.
        handler.bindDateOfBirthField(cmvDateOfBirth.getEtInput());
        handler.bindGenderField(cmvGender.getEtInput());
        handler.bindUsernameField(cmvNickname.getEtInput());
        handler.bindEmailField(cmvHometown.getEtInput());

        cmvNickname.getEtInput().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // LengthFilter cuts typed or pasted text at 14 characters, and setFilters replaces any
        // filters set earlier on this input.
        cmvNickname.getEtInput().setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});

        cmvBio.getEtInput().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Bio gets the same input type with a 30-character cap.
        cmvBio.getEtInput().setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
    }

    @Override
    public void onPause() {
        super.onPause();
        getHostActivity().setKeyboardVisible(cmvPrivacy, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from another activity, so the views are
        // refilled and old errors cleared each time.
        handler.populateViews();
        handler.clearFieldErrors();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.unbindView();

    }

    public SettingsRowLayout getRowPrivacy() {
        return rowPrivacy;
    }

    public SettingsRowLayout getRowLocation() {
        return rowLocation;
    }

    public SettingsRowLayout getPasswordView() {
        return rowPassword;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passed on after the superclass call, so the presenter sees every permission result
        // delivered to this fragment.
        handler.onPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The presenter writes into the Bundle before the superclass saves it, and that same
        // Bundle returns to restoreState in onViewCreated when the fragment is recreated.
        handler.saveState(savedInstanceState);
        super.onSaveInstanceState(savedInstanceState);
    }

    public CustomMultiView getNicknameView() {
        return cmvNickname;
    }

    public CustomMultiView getHometownView() {
        return cmvHometown;
    }

    public CustomMultiView getBioView() {
        return cmvBio;
    }

    public CustomMultiView getPrivacyView() {
        return cmvPrivacy;
    }

    public SettingsEditPhoto getPhotoView() {
        return photoView;
    }
    public CustomMultiView getDateOfBirthView() {
        return cmvDateOfBirth;
    }
    public CustomMultiView getGenderView() {
        return cmvGender;
    }
}
