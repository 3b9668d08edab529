/*
 * Sign-up screen with avatar, username, password, email, birth date and gender inputs, bound
 * through ButterKnife in initViews. The toolbar is replaced by the toolbar_signin view, and its
 * button is relabelled for sign-up. onViewCreated binds the presenter, applies the optional
 * arguments (a profile and a flag for signing up after a social network), then hands each input to
 * the presenter for setup. Clicks, checkbox changes, permission and activity results and state
 * saving all go to the SignUpPresenter.
 */
package com.syravo.stylei.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syravo.stylei.R;
import com.syravo.stylei.model.entity.Profile;
import com.syravo.stylei.ui.activities.LandingScreenActivity;

import unnamed.SignUpPresenter;

public class SignUpFragment extends BaseFragment<LandingScreenActivity> {

	/**
	 * The presenter is built with this fragment at construction and acts as listener for the
	 * avatar, disclaimer, checkbox and toolbar buttons.
	 */
	private final SignUpPresenter presenter = new SignUpPresenter(this);

	@Override
	public int getLayoutId() {
		return R.layout.fragment_signup;
	}

	/**
	 * These two toolbar views are set only in onActivityCreated, and only when a support action
	 * bar exists.
	 */
	public Button signUpButton;
	public ImageButton backButton;
	@Bind(R.id.iv_signup_avatar)
	public ImageView ivAvatar;
	@Bind(R.id.et_signup_username)
	public EditText etSignUpUsername;
	@Bind(R.id.et_signup_password)
	public EditText etSignUpPassword;
	@Bind(R.id.et_signup_email)
	public EditText etSignUpEmail;
	@Bind(R.id.et_signup_date_of_birth)
	public EditText etDateOfBirth;
	@Bind(R.id.et_signup_gender)
	public EditText etGender;
	@Bind(R.id.tv_signup_disclaimer)
	public TextView tvDisclaimer;

	@Bind(R.id.tv_signup_photo)
	public TextView tvPhoto;
	@Bind(R.id.iv_signup_photo_add)
	public ImageView ivAddPhoto;
	@Bind(R.id.cb_signup_show_password)
	public CheckBox cbShowPassword;

	@Override
	public void initViews(View v) {
		super.initViews(v);
		// Must run before onViewCreated reads tvDisclaimer and the other bound fields.
		ButterKnife.bind(this, v);
	}

	@Override
	public String getTitle() {
		return "Signup";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		// Without a support action bar, the toolbar is not replaced and signUpButton and
		// backButton stay null.
		if (bar != null) {
			bar.show();
			bar.setDisplayHomeAsUpEnabled(false);
			bar.setDisplayShowHomeEnabled(false);
			bar.setDisplayShowTitleEnabled(false);
			bar.setDisplayShowCustomEnabled(true);
			bar.setCustomView(R.layout.toolbar_signin);
			View toolbarView = bar.getCustomView();
			backButton = (ImageButton) toolbarView.findViewById(R.id.nl_back_btn);
			backButton.setOnClickListener(presenter);
			signUpButton = (Button) toolbarView.findViewById(R.id.prb_save);
			signUpButton.setText(getString(R.string.toolbar_sign_up));
			signUpButton.setOnClickListener(presenter);
		}
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		presenter.bindView();

		// The disclaimer string holds HTML markup and is rendered as styled text.
		tvDisclaimer.setText(Html.fromHtml(getString(R.string.text_html_sign_up_disclaimer)));

		// Arguments are optional; without them no profile is given to the presenter and every
		// field stays visible.
		if (getArguments() != null) {
			final Bundle arguments = getArguments();
			// After a social network sign-up, the email field and disclaimer are hidden with
			// INVISIBLE, so their layout space stays.
			if (Boolean.valueOf(arguments.getBoolean("sign up after social network"))) {
				etSignUpEmail.setVisibility(View.INVISIBLE);
				tvDisclaimer.setVisibility(View.INVISIBLE);
			}
			// The profile comes from the "sign up profile" key and is null when the bundle lacks
			// it.
			presenter.setProfile((Profile) arguments.getSerializable("sign up profile"));
		}

		// Listeners are attached after bindView, so events reach a presenter that is already
		// bound.
		ivAvatar.setOnClickListener(presenter);
		cbShowPassword.setOnCheckedChangeListener(presenter);
		tvDisclaimer.setOnClickListener(presenter);
		presenter.initDateOfBirthInput(etDateOfBirth);
		presenter.initGenderInput(etGender);
		presenter.initUsernameInput(etSignUpUsername);
		presenter.initEmailInput(etSignUpEmail);
		// savedInstanceState is null on a first start, and the presenter receives it as it is.
		presenter.onSaveState(savedInstanceState);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
		int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The host activity becomes its own back-pressed listener again once this fragment pauses.
		getHostActivity().setBackPressedListener(getHostActivity());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		presenter.unbindView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The presenter writes into outState before the superclass saves, the reverse of the order
		// in ShareFragment.
		presenter.onCreate2(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		presenter.onActivityResult3(requestCode, resultCode, data);
	}

	/**
	 * Accessors for the photo label and add-photo icon, which are null until initViews has bound
	 * them.
	 */
	public TextView getTvPhoto() {
		return tvPhoto;
	}

	public ImageView getIvAddPhoto() {
		return ivAddPhoto;
	}
}
