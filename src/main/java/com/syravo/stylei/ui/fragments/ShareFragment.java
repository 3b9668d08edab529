/*
 * Drives a screen where a comment is written and social sharing targets are chosen, and offers
 * username suggestions while a mention is typed. initViews finds the rows and buttons, colours the
 * Facebook and Twitter buttons by whether the host activity's share list already holds a matching
 * entry, and sends their clicks to the SharePresenter. onViewCreated then binds the presenter,
 * swaps the action bar for a custom toolbar and hooks the comment field to a TextLinkifier. The
 * linkifier reports matches through onMatch and onMismatch. A non-hashtag match schedules a
 * delayed user search whose results fill a popup under the comment field, and lifecycle and result
 * callbacks are passed on to the presenter.
 */
package com.syravo.stylei.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.components.networking.RestClient;
import com.syravo.stylei.model.entity.Profile;
import com.syravo.stylei.model.responses.BaseSuccessResponseWrapper;
import com.syravo.stylei.model.responses.FindUserResponse;
import com.syravo.stylei.ui.activities.ShareActivity;
import com.syravo.stylei.ui.dialogs.BackDialogFragment;
import com.syravo.stylei.ui.view.SharingRowLayout;

import java.util.Arrays;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.AlbumRepository;
import unnamed.LinkClickListener;
import unnamed.ProfileSuggestAdapter;
import unnamed.SharePresenter;
import unnamed.TextLinkifier;

public class ShareFragment extends BaseFragment<ShareActivity>
        implements BackDialogFragment.BackListener, LinkClickListener,
        TextLinkifier.LinkMatchCallback {

    /**
     * The presenter is built with this fragment at construction, before any view exists, and
     * handles clicks from the submit, Facebook, Twitter and toolbar back buttons.
     */
    private final SharePresenter presenter = new SharePresenter(this);

    @Override
    public int getLayoutId() {
        return R.layout.fragment_share;
    }

    /**
     * These three toolbar views are assigned in onViewCreated, not initViews, so they stay null
     * until the custom toolbar is installed.
     */
    ImageButton backButton;
    TextView titleText;
    Button saveButton;

    private SharingRowLayout facebookRow;
    private SharingRowLayout twitterRow;
    private SharingRowLayout emailRow;
    private Button submitButton;
    private Button facebookButton;
    private Button twitterButton;
    private EditText commentEdit;
    private RecyclerView resultsList;
    /**
     * The linkifier is created in initViews and the popup in onViewCreated; the popup is touched
     * by onMatch and onMismatch, which are reached through the text watcher added in
     * onViewCreated.
     */
    TextLinkifier linkifier;
    ListPopupWindow suggestionPopup;

    @Override
    public String getTitle() {
        return "Create poll";
    }

    @Override
    public void initViews(View v) {
        super.initViews(v);

        // This fragment is passed for both roles it implements, link click listener and match
        // callback, and only hashtag and mention patterns are given to the linkifier.
        linkifier = new TextLinkifier(this, this, Arrays.asList(
                TextLinkifier.HASHTAG_PATTERN,
                TextLinkifier.MENTION_PATTERN));

        facebookRow = (SharingRowLayout) v.findViewById(R.id.layout_facebook_share);
        twitterRow = (SharingRowLayout) v.findViewById(R.id.layout_twitter_share);
        emailRow = (SharingRowLayout) v.findViewById(R.id.layout_email_share);
        submitButton = (Button) v.findViewById(R.id.button_submit);
        facebookButton = (Button) v.findViewById(R.id.facebook_share);
        twitterButton = (Button) v.findViewById(R.id.twitter_share);
        resultsList = (RecyclerView) v.findViewById(R.id.rv_socials);
        commentEdit = (EditText) v.findViewById(R.id.et_poll_comment);

        // Blue when the host activity's share collection contains an entry equal to the one
        // AlbumRepository.createShares builds for facebook, gray otherwise, so the check depends
        // on that object's equality with the stored entries.
        facebookButton.setTextColor(getResources().getColor(getHostActivity().getShares().contains(
                AlbumRepository.getInstance().createShares(
                "3", (Object) "facebook")) ?
                android.R.color.holo_blue_light : R.color.gray));
        twitterButton.setTextColor(getResources().getColor(getHostActivity().getShares().contains(
                AlbumRepository.getInstance().createShares(
                "3", (Object) "twitter")) ?
                android.R.color.holo_blue_light : R.color.gray));

        // Clearing the listener makes taps on the email row do nothing on this screen.
        emailRow.setOnClickListener(null);
        submitButton.setOnClickListener(presenter);
        facebookButton.setOnClickListener(presenter);
        twitterButton.setOnClickListener(presenter);
        // Runs after the three click listeners are set.
        presenter.setupListeners();
    }

    @Override
    public void onViewCreated(View v, Bundle savedState) {
        super.onViewCreated(v, savedState);
        // savedState is null on a first start, and the presenter receives it as it is.
        presenter.onSaveState(savedState);
        presenter.bindView();
        // A fresh start loads state here; onViewStateRestored also calls refreshState whenever it
        // runs.
        if (savedState == null) presenter.refreshState();

        // The title, home and up parts of the action bar are hidden so that only the
        // toolbar_review custom view shows.
        ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(false);
        bar.setDisplayShowHomeEnabled(false);
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowCustomEnabled(true);
        bar.setCustomView(R.layout.toolbar_review);
        View toolbarView = bar.getCustomView();
        toolbarView.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        // The back and save buttons are looked up by numeric id in the custom toolbar, and back
        // clicks go to the presenter.
        backButton = (ImageButton) toolbarView.findViewById(2131689613);
        backButton.setOnClickListener(presenter);
        titleText = (TextView) toolbarView.findViewById(R.id.nl_header_title);
        titleText.setText(R.string.text_share);
        saveButton = (Button) toolbarView.findViewById(2131689615);
        // INVISIBLE keeps the save button's space in the toolbar layout while hiding it.
        saveButton.setVisibility(View.INVISIBLE);
        // LinkMovementMethod lets clickable spans in the comment respond to taps, which is how
        // onLinkClicked is reached.
        commentEdit.setMovementMethod(LinkMovementMethod.getInstance());
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s1, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s1, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // Runs after every edit and passes the linkifier the current caret position from
                // getSelectionStart.
                linkifier.linkifyAt(editable, commentEdit.getSelectionStart());
            }
        });
        // The popup is built here rather than in initViews because it is anchored to commentEdit,
        // which initViews has already found by this point.
        suggestionPopup = createSuggestionPopup();
        suggestionPopup.setAnchorView(commentEdit);
    }

    @Override
    public void onViewStateRestored(Bundle savedState) {
        super.onViewStateRestored(savedState);
        // Refreshes presenter state on each view-state restore, including on a first start with a
        // null bundle.
        presenter.refreshState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.unbindView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded without filtering, and the presenter decides which request codes
        // to handle.
        presenter.onActivityResult2(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Public accessors for views found in initViews; each returns null if called before initViews
     * has run.
     */
    public EditText getCommentEdit() {
        return commentEdit;
    }

    public Button getTwitterButton() {
        return twitterButton;
    }

    public Button getFacebookButton() {
        return facebookButton;
    }

    public SharingRowLayout getFacebookRow() {
        return facebookRow;
    }

    public SharingRowLayout getTwitterRow() {
        return twitterRow;
    }

    public SharingRowLayout getEmailRow() {
        return emailRow;
    }

    public RecyclerView getResultsList() {
        return resultsList;
    }

    /**
     * Enables or disables the submit button.
     */
    public void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
    }

    @Override
    public void onBackConfirmed() {
        // The presenter's onPause2 runs before the activity finishes, so its work happens while
        // the fragment is still attached.
        presenter.onPause2();
        getActivity().finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The superclass saves first, then the presenter writes its own entries into the same
        // bundle.
        presenter.onCreate2(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // savedInstanceState is null on a first start, and the presenter receives it unchanged.
        presenter.restoreSelection(savedInstanceState);
    }

    @Override
    public void onLinkClicked(
            final CharSequence charSequence) {
        // Tapping a tag or mention span only writes a log line.
        Log.i("test!", "tagclick " + charSequence);
    }

    @Override
    public void onMismatch() {
        // Removing callbacks with this fragment as the token drops any user lookup still waiting
        // from onMatch, because those are posted with ShareFragment.this as their token.
        StyleiApplication.getUiThreadHandler().removeCallbacksAndMessages(this);
        suggestionPopup.dismiss();
    }

    @Override
    public void onMatch(final CharSequence current, final int start, final int end) {
        // Hashtag matches are ignored; any other match is treated as a mention and its first
        // character is cut off, so "@anna" gives the query "anna".
        if (!current.toString().startsWith("#")) {
            Log.i("test!", "onCurrentTextIsSpan " + current.toString());
            final String query = current.toString().substring(1);
            // Any earlier pending lookup is dropped and the old popup closed before deciding
            // whether to search again, so only the latest text can trigger a request.
            StyleiApplication.getUiThreadHandler().removeCallbacksAndMessages(this);
            suggestionPopup.dismiss();
            // Only queries longer than two characters are searched: "@ann" (query "ann") schedules
            // a lookup, while "@an" (query "an") just leaves the popup closed.
            if (query.length() > 2) {
                // Picking a suggestion replaces the text from start + 1 to end, keeping the
                // leading mention character, so with "@ann" at start 4 and end 8 the range 5 to 8
                // becomes the username. A space is then appended at the very end of the text, not
                // after the mention.
                suggestionPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(final AdapterView<?> parent, final View view, int position, long id) {
                        final Profile profile = (Profile) parent.getItemAtPosition(position);
                        commentEdit.getText().replace(start + 1, end, profile.getUsername());
                        commentEdit.getText().append(" ");
                        suggestionPopup.setAdapter((ListAdapter) null);
                        suggestionPopup.dismiss();
                    }
                });
                // user lookup runs 500 ms after the last change, earlier pending lookups are dropped
                StyleiApplication.getUiThreadHandler().postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        // The search sends the stored profile's token, the field name "login" and
                        // the query, together with two fixed string arguments.
                        RestClient.getService().findUser(StyleiApplication.getApp()
                                .getProfile2().getToken(), "login",
                                query, "8", "0",
                                new Callback<BaseSuccessResponseWrapper<FindUserResponse>>() {
                                    @Override
                                    public void success(
                                            final BaseSuccessResponseWrapper<FindUserResponse> discoverUserResponse, final Response response) {
                                        // Each response builds a new adapter from the returned
                                        // profiles, replacing any earlier one, and shows the popup
                                        // under the comment field.
                                        ProfileSuggestAdapter adapter = new ProfileSuggestAdapter(getContext(), discoverUserResponse.getData().getProfile());
                                        suggestionPopup.setAdapter(adapter);
                                        suggestionPopup.show();
                                    }

                                    // A failed lookup does nothing, so the popup stays closed,
                                    // since onMatch already dismissed it.
                                    @Override
                                    public void failure(
                                            final RetrofitError error) {

                                    }
                                });
                    }
                }, ShareFragment.this, SystemClock.uptimeMillis() + 500);
            }
        }
    }

    /**
     * Builds a popup sized to its content; the soft-input and input-method modes are set as raw
     * integer values.
     */
    private ListPopupWindow createSuggestionPopup() {
        ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setSoftInputMode(16);
        popup.setInputMethodMode(1);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        return popup;
    }
}
