/*
 * Sign-in screen with email and password fields, whose toolbar is replaced by a custom view
 * holding back and sign-in buttons. Clicks on those buttons and on the help text all go to the
 * SignInPresenter. The presenter is bound in onViewCreated and unbound in onDestroyView. On pause,
 * back-press handling is handed back to the host activity.
 */
package com.syravo.stylei.ui.fragments;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syravo.stylei.R;
import com.syravo.stylei.ui.activities.LandingScreenActivity;

import unnamed.SignInPresenter;

public class SignInFragment extends BaseFragment<LandingScreenActivity> {

	/**
	 * The presenter is built with this fragment at construction and acts as click listener for
	 * every clickable view here.
	 */
	private final SignInPresenter presenter = new SignInPresenter(this);
	public EditText emailEdit;
	public EditText passwordEdit;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_signin;
	}

	private Button signInButton;
	private ImageButton backButton;
	private TextView helpText;

	@Override
	public void initViews(View v) {
		super.initViews(v);
		emailEdit = (EditText) v.findViewById(R.id.et_signin_email);
		passwordEdit = (EditText) v.findViewById(R.id.et_signin_password);
		helpText = (TextView) v.findViewById(R.id.forgot_password_tv);
		// Only the help text gets its listener here; the toolbar buttons are wired in
		// onActivityCreated.
		helpText.setOnClickListener(presenter);
	}

	@Override
	public String getTitle() {
		return "Signin";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Declares that this fragment takes part in the options menu.
		setHasOptionsMenu(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		// Without a support action bar, no toolbar is installed and the back and sign-in buttons
		// stay null.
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
			signInButton = (Button) toolbarView.findViewById(R.id.prb_save);
			// toolbar_signin is also used by the sign-up screen, so only this text tells the two
			// apart.
			signInButton.setText(getString(R.string.toolbar_sign_in));
			signInButton.setOnClickListener(presenter);
		}
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		presenter.bindView();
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

}
