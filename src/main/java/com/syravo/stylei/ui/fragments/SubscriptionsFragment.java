package com.syravo.stylei.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.model.entity.Socials;
import com.syravo.stylei.ui.activities.BaseActivity;
import com.syravo.stylei.ui.view.SharingRowLayout;

import java.util.List;

import unnamed.SubscriptionsPresenter;

/**
 * Subscriptions list with a search field, an optional header row, and share/invite rows chosen by
 * the arguments.
 */
public class SubscriptionsFragment extends BaseFragment<BaseActivity> {

	private final SubscriptionsPresenter presenter = new SubscriptionsPresenter(this);

	@Override
	public int getLayoutId() {
		return R.layout.fragment_subscriptions;
	}

	/**
	 * Every argument read in initViews is set here except "is_other_profile", which defaults to
	 * false.
	 */
	public static SubscriptionsFragment newInstance(String description, int key, boolean isShareOpened) {
		final SubscriptionsFragment fragment = new SubscriptionsFragment();
		Bundle args = new Bundle();
		args.putString("description", description);
		args.putInt("key", key);
		args.putBoolean("share flag", isShareOpened);
		fragment.setArguments(args);
		return fragment;
	}

	private EditText searchEdit;
	private ListView listView;
	private SharingRowLayout facebookRow;
	private SharingRowLayout twitterRow;
	private SharingRowLayout shareFacebookRow;
	private SharingRowLayout inviteTwitterRow;
	private SharingRowLayout shareEmailRow;
	private SharingRowLayout inviteEmailRow;
	private SharingRowLayout profileRow;
	private boolean shareFlag;
	private View toolbarView;

	@Override
	protected String getScreenName() {
		// Works before the views exist, because the presenter is created with the fragment.
		return presenter.getTitle();
	}

	@Override
	public void initViews(View v) {
		super.initViews(v);
		searchEdit = (EditText) v.findViewById(R.id.et_subscriptions_search);
		listView = (ListView) v.findViewById(R.id.lv_subscriptions_list);
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout header = (RelativeLayout) inflater.inflate(R.layout.row_profile_simple_list_element, null, false);
		// The header is added before presenter.initViews() runs.
		listView.addHeaderView(header);
		searchEdit.addTextChangedListener(presenter);

		twitterRow = (SharingRowLayout) v.findViewById(R.id.row_subs_share_twitter);
		facebookRow = (SharingRowLayout) v.findViewById(R.id.row_subs_share_facebook);
		shareFacebookRow = (SharingRowLayout) v.findViewById(R.id.row_subs_share_facebook_);
		inviteTwitterRow = (SharingRowLayout) v.findViewById(R.id.row_subs_invite_twitter);
		shareEmailRow = (SharingRowLayout) v.findViewById(R.id.row_subs_share_email);
		inviteEmailRow = (SharingRowLayout) v.findViewById(R.id.row_subs_invite_email);
		profileRow = (SharingRowLayout) v.findViewById(R.id.row_subs_profile);

		// another user's list gets neither the header row nor the search field
		if (getArguments().getBoolean("is_other_profile", false)) {
			listView.removeHeaderView(header);
			searchEdit.setVisibility(View.GONE);
		}

		// Hidden-button state is reset every time the views are built.
		StyleiApplication.getApp().resetHiddenButtons();
		List<Socials> socials = StyleiApplication.getApp().getProfile2().getSocials();
		// A null or empty socials list leaves both rows at their layout visibility. Otherwise, a
		// network the profile already has hides its row.
		if (socials != null && !socials.isEmpty()) {
			facebookRow.setVisibility(socials.contains(
					new Socials("facebook")) ? View.GONE : View.VISIBLE);
			twitterRow.setVisibility(socials.contains(
					new Socials("twitter")) ? View.GONE : View.VISIBLE);
		}
		// The queue buttons are always hidden on both social rows.
		facebookRow.findViewById(R.id.btn_social_queue).setVisibility(View.GONE);
		twitterRow.findViewById(R.id.btn_social_queue).setVisibility(View.GONE);
		profileRow.setVisibility(View.VISIBLE);
		shareFlag = getArguments().getBoolean("share flag");
		// In share mode, the share rows are shown and the invite rows hidden; when false, all four
		// keep their layout visibility.
		if (shareFlag) {
			shareFacebookRow.setVisibility(View.VISIBLE);
			shareEmailRow.setVisibility(View.VISIBLE);
			inviteEmailRow.setVisibility(View.GONE);
			inviteTwitterRow.setVisibility(View.GONE);
		}

		ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(false);
		bar.setDisplayShowHomeEnabled(false);
		bar.setDisplayShowTitleEnabled(false);
		bar.setDisplayShowCustomEnabled(true);
		bar.setCustomView(R.layout.toolbar_signin);
		toolbarView = bar.getCustomView();
		toolbarView.findViewById(R.id.nl_back_btn).setOnClickListener(presenter);
		toolbarView.findViewById(R.id.prb_save).setOnClickListener(presenter);

		presenter.initViews();
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		presenter.bindView();
		listView.setOnItemClickListener(presenter);
		listView.setOnScrollListener(presenter);
		twitterRow.setOnClickListener(presenter);
		facebookRow.setOnClickListener(presenter);
		shareFacebookRow.setOnClickListener(presenter);
		inviteTwitterRow.setOnClickListener(presenter);
		inviteEmailRow.setOnClickListener(presenter);
		profileRow.setOnClickListener(presenter);
		shareEmailRow.setOnClickListener(presenter);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The keyboard is hidden for the search field before the presenter is unbound.
		getHostActivity().setKeyboardVisible(searchEdit, false);
		presenter.unbindView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		presenter.onActivityResult(requestCode, resultCode, data);
	}

	public ListView getListView() {
		return listView;
	}

	public SharingRowLayout getFacebookRow() {
		return facebookRow;
	}

	public SharingRowLayout getTwitterRow() {
		return twitterRow;
	}

	public SharingRowLayout getShareFacebookRow() {
		return shareFacebookRow;
	}

	public SharingRowLayout getInviteEmailRow() {
		return inviteEmailRow;
	}

	public SharingRowLayout getShareEmailRow() {
		return shareEmailRow;
	}

	public boolean isShareFlag() {
		return shareFlag;
	}

	public View getToolbarView() {
		return toolbarView;
	}
}
