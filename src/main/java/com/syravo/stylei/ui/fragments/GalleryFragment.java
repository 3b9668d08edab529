/*
 * Shows the device's external-storage images, newest first, in a two-column selectable grid as one
 * tab of the camera screen. A CursorLoader queries MediaStore only once the tab is both visible
 * and attached. Each finished cursor goes to the GalleryAdapter, which is created if needed or
 * else given the new cursor. Check changes reported by the adapter come back through
 * onItemUpdated. That method refreshes the host's confirm button and reverts any check that would
 * go past the host's image allowance. getSelectedUris gives the host the adapter's selected paths.
 */
package com.syravo.stylei.ui.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bignerdranch.android.multiselector.MultiSelector;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.presenter.adapters.GalleryAdapter;
import com.syravo.stylei.ui.activities.CameraActivity;

import java.util.List;

import unnamed.OnItemUpdatedListener;

public class GalleryFragment extends BaseFragment<CameraActivity>
        implements LoaderManager.LoaderCallbacks, CameraActivity.CameraTabFragment, OnItemUpdatedListener {

    @Bind(R.id.recycle_view)
    RecyclerView recyclerView;

    /**
     * Kept across view recreation: onViewCreated creates it without a cursor only when it is
     * missing and then attaches it to each new RecyclerView, and showCursor supplies the data
     * later.
     */
    GalleryAdapter adapter;

    @Override
    public void onLoadFinished(Loader cursorLoaderBase, Object o) {
        // The raw LoaderCallbacks types force these casts; the only loader created here is the
        // Cursor loader from onCreateLoader.
        showCursor(((Loader<Cursor>) cursorLoaderBase), ((Cursor) o));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_gallery;
    }

    @Override
    public String getTitle() {
        return "Select from gallery";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        recyclerView.setHasFixedSize(true);
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        if(adapter == null) {
            adapter = new GalleryAdapter(null, getActivity(), this);
        }
        recyclerView.setAdapter(adapter);
        // The pager can mark the first page visible before it is attached.
        if (getUserVisibleHint()) {
            getLoaderManager().initLoader(0, null, this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser && isAdded()) {
            // initLoader with the same id 0 reuses an existing loader, so repeated visibility
            // changes don't start new queries; isAdded keeps the call from running before the
            // fragment is attached.
            getLoaderManager().initLoader(0, null, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        // Only the _ID and DATA columns are fetched, with no selection filter, sorted by
        // DATE_ADDED descending so the newest images come first.
        return new CursorLoader(getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
    }

    public void showCursor(Loader<Cursor> loader, Cursor data) {
        if (adapter == null) {
            adapter = new GalleryAdapter(data, getActivity(), this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader cursorLoaderBase) {

    }

    @Override
    public List<String> getSelectedUris() {
        return adapter.getSelectedPaths();
    }

    @Override
    public void onFragmentSelected() {
        // The adapter is null until onViewCreated runs, so a tab switch before the view exists is
        // ignored.
        if(adapter != null) {
            adapter.clearSelection();
        }
    }

    @Override
    public void onItemUpdated(MultiSelector profileItem, int position, boolean checked) {
        getHostActivity().updateConfirmButton();
        // Undo the change when more items are checked than the activity allows
        if(getHostActivity().getAvailableImages() - profileItem.getSelectedPositions().size() < 0) {
            // Example: with 3 images available and a 4th item just checked, 3 - 4 = -1, so this
            // position is set back to !checked and the whole grid is redrawn to show the undone
            // check.
            profileItem.setSelected(position, 0, !checked);
            adapter.notifyDataSetChanged();
            StyleiApplication.getApp().showToast(R.string.camera_selected_6_photos_error);
        }
    }
}
