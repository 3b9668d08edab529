/*
 * Runs a web image search and shows the results in a two-column selectable grid as one tab of the
 * camera screen. A search button click, or the keyboard's search action, clears the grid and calls
 * search, which submits one page request to TaskExecutor. The outcome comes back through the
 * Callback methods: onComplete appends results, onError logs the error, and anyway hides the
 * host's progress. Scrolling feeds PaginationHelper, whose onLoadMore asks for the page after the
 * items already shown; setLoading and onLoadFinished bracket each request. Check changes come back
 * through onItemUpdated, which enforces the host's image allowance.
 */
package com.syravo.stylei.ui.fragments;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bignerdranch.android.multiselector.MultiSelector;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synolin.utilities.android.util.Callback;
import com.synolin.utilities.android.util.PaginationHelper;
import com.synolin.utilities.android.util.TaskExecutor;
import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.components.networking.GoogleApiClient;
import com.syravo.stylei.model.googleapi.GoogleSearchResponse;
import com.syravo.stylei.presenter.adapters.GoogleImagesAdapter;
import com.syravo.stylei.ui.activities.CameraActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.OnItemUpdatedListener;

public class GoogleImagesFragment extends BaseFragment<CameraActivity> implements Callback,
        CameraActivity.CameraTabFragment, OnItemUpdatedListener {

    @Bind(R.id.recycle_view)
    RecyclerView recyclerView;
    @Bind(R.id.et_search)
    EditText etSearch;
    @Bind(R.id.btn_search)
    Button btnSearch;
    /**
     * Survives view recreation, because onViewCreated builds it only when it is missing, so
     * earlier results remain in the grid.
     */
    GoogleImagesAdapter imageAdapter;

    GridLayoutManager layoutManager;

    boolean hasResults;

    PaginationHelper paginationHelper = new PaginationHelper(2, 10) {
        @Override
        public void onLoadMore(int page, int total) {
            String query = etSearch.getText().toString();
            // The next offset is one past the current item count, so with 10 results shown the
            // next request asks for start=11. The query is read again, untrimmed, from the field.
            search(query, imageAdapter.getItemCount() + 1);
        }
    };

    @Override
    public void onComplete(Object result) {
        // This fragment is the Callback given to TaskBase, so the result here is the
        // GoogleSearchResponse returned by fetch.
        showResults((GoogleSearchResponse) result);
    }

    @Override
    public void onError(Object e) {
        showError((Exception) e);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_google_images;
    }

    @Override
    public String getTitle() {
        return "Web search";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        if(imageAdapter == null) {
            imageAdapter = new GoogleImagesAdapter(getActivity(), this);
        }
        recyclerView.setAdapter(imageAdapter);
        // scrollListener is a field set at construction, so it already exists here; each
        // onViewCreated adds it to the new RecyclerView.
        recyclerView.addOnScrollListener(scrollListener);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A blank query still consumes the search action, returning true, but starts no
                // search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(etSearch.getText().toString().trim())) {
                        GoogleImagesFragment.this.onSearchButtonClick();
                    }
                    return true;
                }
                return false;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button stays enabled only while the trimmed text is non-empty, which matches
                // the check on the keyboard action.
                btnSearch.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }
        });
        // Sets the starting state for text already in the field, since the watcher fires only on
        // later edits.
        btnSearch.setEnabled(!TextUtils.isEmpty(etSearch.getText().toString().trim()));
    }

    @OnClick(R.id.btn_search)
    protected void onSearchButtonClick() {
        String query = etSearch.getText().toString().trim();
        StyleiApplication.softInputMethodStateManage(etSearch, false);
        // Without a network nothing else happens here: no progress, no clearing and no request.
        if(StyleiApplication.getApp().isNetworkAvailable(getActivity())) {
            getHostActivity().showProgress();
            // setLoading(true) here and onLoadFinished in showResults or showError bracket each
            // request made by a new search.
            paginationHelper.setLoading(true);
            imageAdapter.clearItems();
            // After clearItems the count is 0, so every new search starts at offset 1.
            search(query, imageAdapter.getItemCount() + 1);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // recyclerView is null until onViewCreated, so visibility hints that arrive before the
        // view exists are ignored.
        if(recyclerView != null) {
            if (isVisibleToUser){
                recyclerView.setAdapter(imageAdapter);
            } else {
                StyleiApplication.softInputMethodStateManage(etSearch, false);
            }
        }
    }

    private void search(final String query, final int offset) {
        // TaskBase is given this fragment, whose onComplete, onError and anyway receive the
        // outcome; query and offset are captured as finals for the task.
        TaskExecutor.getInstance().submitTask(new TaskExecutor.TaskBase(this) {
            @Override
            protected Object getResult() {
                return fetch();
            }

            protected GoogleSearchResponse fetch()  {
                Map<String, String> parameters = new HashMap<>();
                parameters.put("q", query);
                // The query goes as parameter q and the offset as start, so the first page is
                // requested with start=1.
                parameters.put("start", String.valueOf(offset));
                return GoogleApiClient.searchImages(parameters);
            }
        });
    }

    @Override
    public List<String> getSelectedUris() {
        return imageAdapter.getSelectedPaths();
    }

    @Override
    public void onFragmentSelected() {
        if(imageAdapter != null) {
            imageAdapter.clearSelection();
        }
    }

    public void showResults(GoogleSearchResponse searchResponse) {
        hasResults = true;
        // Results are appended, so pages build up in the grid until the next search clears them.
        imageAdapter.addItems(searchResponse.getItems());

        paginationHelper.onLoadFinished();
        // addItems has already run, so the toast appears only when this page is empty and the grid
        // is still empty too; an empty later page shows nothing.
        if(searchResponse.getItems().isEmpty() && imageAdapter.getItemCount() == 0) {
            StyleiApplication.getApp().showToast(R.string.camera_search_no_results_error);
        }
    }

    public void showError(Exception error) {
        // The error is only printed and the grid keeps its items, but pagination is still told
        // that the load ended.
        error.printStackTrace();
        paginationHelper.onLoadFinished();
    }

    @Override
    public void anyway() {
        // Hides the progress shown by onSearchButtonClick; loads started from onLoadMore show no
        // progress of their own.
        getHostActivity().hideProgress();
    }

    @Override
    public void onItemUpdated(MultiSelector profileItem, int position, boolean checkedState) {
        getHostActivity().updateConfirmButton();
        StyleiApplication.softInputMethodStateManage(etSearch, false);
        // Undo the change when more items are checked than the activity allows
        if(getHostActivity().getAvailableImages() - profileItem.getSelectedPositions().size() < 0) {
            // Example: with 2 images available and a 3rd checked, 2 - 3 = -1, so the check is
            // reverted and the grid redrawn.
            profileItem.setSelected(position, 0, !checkedState);
            imageAdapter.notifyDataSetChanged();
            StyleiApplication.getApp().showToast(R.string.camera_selected_6_photos_error);
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);
            // These three values from the layout manager are passed to PaginationHelper.onScroll,
            // and that helper's onLoadMore is what fetches further pages.
            final int visibleItemCount = layoutManager.getChildCount();
            final int totalItemCount = layoutManager.getItemCount();
            final int firstItem = layoutManager.findFirstVisibleItemPosition();

            paginationHelper.onScroll(firstItem, visibleItemCount, totalItemCount);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            StyleiApplication.softInputMethodStateManage(etSearch, false);
        }
    };
}
