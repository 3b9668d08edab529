package com.syravo.stylei.ui.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.model.entity.Profile;
import com.syravo.stylei.ui.activities.BaseActivity;
import com.syravo.stylei.ui.view.GridViewWithHeaderAndFooter;

import android.support.v7.app.ActionBar;
import unnamed.ActionBarHelper;
import unnamed.ProfilePresenter;

/**
 * Profile screen for the signed-in user or for another user: a grid under an info header, with a
 * secondary action bar.
 */
public class ProfileFragment extends BaseFragment<BaseActivity>
{
    private TextView usernameView;
    private ImageButton backButton;
    private ImageButton moreButton;
    private ImageButton searchButton;
    private Button actionButton;
    private TextView followersCountView;
    private TextView followingCountView;
    private ImageView avatarView;
    private TextView ratingView;
    private LinearLayout followersLayout;
    private LinearLayout followingLayout;
    private GridViewWithHeaderAndFooter gridView;

    private TextView actionBarTitle;

    Profile profile;

    private final ProfilePresenter presenter = new ProfilePresenter(this);

    /**
     * Same as newInstance(profile, false).
     */
    public static ProfileFragment newInstance(Profile profile)
    {
        return newInstance(profile, false);
    }

    public static ProfileFragment newInstance(Profile profile, boolean isIconShowBack)
    {
        ProfileFragment fragment = new ProfileFragment();
        // With a null profile no arguments are set at all, so isIconShowBack is dropped and the
        // fragment shows the own profile.
        if (null != profile)
        {
            Bundle bundle = new Bundle();
            bundle.putSerializable("profile", profile);
            bundle.putSerializable("is_icon_show_back", Boolean.valueOf(isIconShowBack));
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_profile;
    }

    @Override
    protected String getTitle()
    {
        Profile profile = null;
        if (null != getArguments())
        {
            profile = (Profile)getArguments().getSerializable("profile");
        }
        // The title tells own from other only by whether a profile argument exists.
        return null == profile ? "Own profile" : "Other profile";
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            profile = (Profile)getArguments().getSerializable("profile");
        }

        setHasOptionsMenu(true);
    }

    private boolean isOwnProfile()
    {
        // Own when no profile was passed, or when the passed one equals the app's current profile
        // by equals.
        return ((null == profile) || (profile.equals(StyleiApplication.getApp().getProfile2())));
    }


    @Override
    public void initViews(View view)
    {
        super.initViews(view);

        this.gridView = ((GridViewWithHeaderAndFooter) view.findViewById(R.id.gridView));

        // Inflated without a parent; the grid then takes it as its header view.
        LinearLayout headerLayout = (LinearLayout)((LayoutInflater)getActivity().getSystemService("layout_inflater"))
                .inflate(R.layout.profile_info_header_new, null, false);

        this.gridView.addHeaderView(headerLayout);

        this.actionButton = ((Button)headerLayout.findViewById(R.id.userInfoActionButton));
        this.followersLayout = ((LinearLayout)headerLayout.findViewById(R.id.followersLayout));
        this.followingLayout = ((LinearLayout)headerLayout.findViewById(R.id.followingLayout));
        this.avatarView = ((ImageView)headerLayout.findViewById(R.id.userAvatarView));
        this.usernameView = ((TextView)headerLayout.findViewById(R.id.userUsernameTextView));
        this.followersCountView = ((TextView)headerLayout.findViewById(R.id.userFollowersCountTextView));
        this.followingCountView = ((TextView)headerLayout.findViewById(R.id.userFollowingCountTextView));
        this.ratingView = ((TextView)headerLayout.findViewById(R.id.userPointsTextView));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The secondary bar is shown before its layout is inflated and its buttons are wired.
        ActionBarHelper.showActionBarSecondary(getHostActivity());
        setupActionBar();

        // The presenter is bound before the header and grid listeners point at it.
        this.presenter.bindView();
        this.actionButton.setOnClickListener(this.presenter);
        this.followersLayout.setOnClickListener(this.presenter);
        this.followingLayout.setOnClickListener(this.presenter);
        this.gridView.setOnScrollListener(this.presenter);
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // When shown again, the secondary action bar is rebuilt and its buttons rewired to the
        // presenter.
        if (!hidden)
        {
            ActionBarHelper.showActionBarSecondary(getHostActivity());
            setupActionBar();
        }
        presenter.setBound(hidden);
    }

    private void setupActionBar() {
        // With no controller nothing is inflated, and the title, back, more and search getters
        // keep their old values, which are null on first use.
        if(((BaseActivity)getHostActivity()).getSupportActionBar() != null) {
            ActionBar actionBarController = ((BaseActivity)getHostActivity()).getSupportActionBar();
            actionBarController.setCustomView(R.layout.actionbar_secondary);
            View actionbarView = actionBarController.getCustomView();
            actionBarTitle = (TextView)actionbarView.findViewById(2131689625);

            backButton = (ImageButton)actionbarView.findViewById(R.id.button_back);
            moreButton = (ImageButton)actionbarView.findViewById(R.id.button_more);
            searchButton = ((ImageButton)actionbarView.findViewById(R.id.button_search));

            backButton.setOnClickListener(presenter);
            searchButton.setOnClickListener(presenter);
            moreButton.setOnClickListener(presenter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the profile on every resume, not just the first.
        presenter.refreshProfile();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        this.presenter.unbindView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only another user's profile gets the block menu.
        if(!isOwnProfile()) {
            inflater.inflate(R.menu.menu_actionbar_secondary, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Same condition as onCreateOptionsMenu, so the block item exists whenever it is looked up
        // here; its title follows the current block state.
        if(!isOwnProfile())
            menu.findItem(R.id.actionbar_menu_block).setTitle(presenter.getProfile3().isBlockedByMe() ?
                                            R.string.label_unblock_user : R.string.label_block_user);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = false;

        switch (item.getItemId()) {
            case R.id.actionbar_menu_block:
                // Blocking or unblocking happens only on yes; no just closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.alert_block_question);

                builder.setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        ProfileFragment.this.presenter.toggleBlock();
                    }
                });
                builder.setNegativeButton(R.string.alert_no, null);

                builder.create().show();

                // The item counts as handled while the dialog is still open.
                result = true;
                break;
            default: result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    public Button getEditButton()
    {
        return this.actionButton;
    }

    public ImageView getAvatarView()
    {
        return this.avatarView;
    }

    public TextView getUsernameView()
    {
        return this.usernameView;
    }

    public TextView getFollowersCountView()
    {
        return this.followersCountView;
    }

    public TextView getFollowingCountView()
    {
        return this.followingCountView;
    }

    public TextView getRatingView()
    {
        return this.ratingView;
    }

    public TextView getActionBarTitle()
    {
        return this.actionBarTitle;
    }

    public ImageButton getBackButton() { return backButton; }
    public ImageButton getMoreButton() {
        return moreButton;
    }
    public ImageButton getSearchButton() {
        return searchButton;
    }

    public GridViewWithHeaderAndFooter getGridView()
    {
        return this.gridView;
    }
}
