/*
 * Comment list for poll results, with @-mention autocompletion in the input field.
 * ResultsCommentsPresenter handles the send button and list clicks, long clicks and scrolling.
 * After each edit, a TextLinkifier checks the text at the cursor and calls onMatch or onMismatch
 * on this fragment. A match schedules a user lookup on the UI-thread handler under this fragment
 * as token, 500 ms later. Any newer match or a mismatch removes that pending lookup. Results fill
 * a popup anchored to the input, and picking one writes the username into the text.
 */
package com.syravo.stylei.ui.fragments;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.support.v7.widget.ListPopupWindow;

import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.components.networking.RestClient;
import com.syravo.stylei.model.entity.Profile;
import com.syravo.stylei.model.responses.BaseSuccessResponseWrapper;
import com.syravo.stylei.model.responses.FindUserResponse;
import com.syravo.stylei.ui.activities.MainVotingPageActivity;

import java.util.Collections;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.LinkClickListener;
import unnamed.ProfileSuggestAdapter;
import unnamed.ResultsCommentsPresenter;
import unnamed.TextLinkifier;

public class ResultsCommentsFragment extends BaseFragment<MainVotingPageActivity> implements LinkClickListener, TextLinkifier.LinkMatchCallback
{
    private ListView listView;
    private EditText commentInput;
    private Button sendButton;

    private final ResultsCommentsPresenter presenter = new ResultsCommentsPresenter(this);

    /**
     * Created in onViewCreated with this fragment as both link listener and match callback,
     * watching only the mention pattern.
     */
    TextLinkifier mentionDetector;
    ListPopupWindow suggestionPopup;

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_results_comments;
    }

    @Override
    public String getTitle()
    {
        return "Poll comments";
    }

    @Override
    public void initViews(View view)
    {
        super.initViews(view);
        this.listView = ((ListView)view.findViewById(2131689788));
        this.commentInput = ((EditText)view.findViewById(R.id.commentInput));
        this.sendButton = ((Button)view.findViewById(R.id.comment_send_btn));
        // The send button is wired in initViews, before the presenter is bound in onViewCreated.
        this.sendButton.setOnClickListener(this.presenter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // bindView comes first so the presenter is ready when list events arrive.
        this.presenter.bindView();
        this.listView.setOnItemClickListener(this.presenter);
        this.listView.setOnItemLongClickListener(this.presenter);
        this.listView.setOnScrollListener(this.presenter);

        mentionDetector = new TextLinkifier(this, this, Collections.singletonList(TextLinkifier.MENTION_PATTERN));

        commentInput.setMovementMethod(LinkMovementMethod.getInstance());

        commentInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {}

            @Override
            public void afterTextChanged(Editable s)
            {
                // Checks the text around the cursor after every edit, so typing, deleting and
                // pasting all update the suggestions.
                mentionDetector.linkifyAt(s, commentInput.getSelectionStart());
            }
        });

        suggestionPopup = createSuggestionPopup();
        suggestionPopup.setAnchorView(commentInput);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        this.presenter.unbindView();
    }

    public ListView getListView()
    {
        return this.listView;
    }

    public EditText getCommentInput()
    {
        return this.commentInput;
    }

    private ListPopupWindow createSuggestionPopup()
    {
        // The popup has no anchor yet; onViewCreated sets the input field as its anchor.
        ListPopupWindow popup = new ListPopupWindow(getContext());

        popup.setSoftInputMode(16);
        popup.setInputMethodMode(1);
        popup.setWidth(-2);
        popup.setHeight(-2);

        return popup;
    }

    @Override
    public void onMismatch()
    {
        // Removes any lookup still waiting under this fragment's token before closing the popup.
        StyleiApplication.getUiThreadHandler().removeCallbacksAndMessages(this);
        this.suggestionPopup.dismiss();
    }

    @Override
    public void onMatch(final CharSequence currentText, final int start, final int end)
    {
        final String matchText = currentText.toString();
        // Hashtag matches return before any cancelling, so a pending lookup and an open popup stay
        // as they were.
        if (matchText.startsWith("#"))
        {
            return;
        }

        Log.i("test!", "onCurrentTextIsSpan " + matchText);

        // Drops the leading marker character, so "@anna" becomes "anna".
        final String query = matchText.substring(1);

        StyleiApplication.getUiThreadHandler().removeCallbacksAndMessages(this);

        suggestionPopup.dismiss();

        // Three characters are needed: "@an" stops here with the popup already closed, while
        // "@ann" goes on to a lookup for "ann".
        if (query.length() <= 2)
        {
            return;
        }

        // The listener captures this match's start and end, so a stale match range applies if the
        // text changed before the click.
        suggestionPopup.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Profile profile = (Profile)parent.getItemAtPosition(position);

                // Replacing from start + 1 keeps the marker: "@ann" at 10 to 14 has 11 to 14
                // replaced by the username. The space is appended at the end of the whole text,
                // not necessarily right after the mention.
                commentInput.getText().replace(start + 1, end, profile.getUsername());
                commentInput.getText().append(" ");

                // Clearing the adapter drops the old results before the popup closes.
                suggestionPopup.setAdapter((ListAdapter) null);
                suggestionPopup.dismiss();
            }
        });

        // user lookup runs 500 ms later unless a newer match cancels it
        StyleiApplication.getUiThreadHandler().postAtTime(new Runnable()
              {
                  @Override
                  public void run()
                  {
                      // The search sends the signed-in profile's token and the query, together
                      // with fixed string arguments, and runs only if no newer match cancelled it
                      // within the 500 ms.
                      RestClient.getService().findUser(StyleiApplication.getApp()
                                                                .getProfile2().getToken(), "login", query, "8", "0", new Callback()
                      {
                          @Override
                          public void success(Object result, Response response)
                          {
                              handleResult((BaseSuccessResponseWrapper) result, response);
                          }

                          public void handleResult(BaseSuccessResponseWrapper<FindUserResponse> responseWrapper, Response response)
                          {
                              FindUserResponse data = responseWrapper.getData();

                              // A new adapter is built from the returned profiles on each
                              // response, and the popup is shown.
                              ProfileSuggestAdapter adapter = new ProfileSuggestAdapter(getContext(), data.getProfile());
                              suggestionPopup.setAdapter(adapter);
                              suggestionPopup.show();
                          }

                          @Override
                          public void failure(RetrofitError retrofitError)
                          {}
                      });
                  }
              },
                this, SystemClock.uptimeMillis() + 500L);
    }

    /**
     * Link clicks in the input are accepted but do nothing.
     */
    @Override
    public void onLinkClicked(CharSequence text) {}
}
