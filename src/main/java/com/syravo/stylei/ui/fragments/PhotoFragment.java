/*
 * Filter preview screen inside CameraActivity. It reads an image path from the arguments, decodes
 * it into a GPUImageView sized as a square of the screen width, and places the bottom layout
 * directly below it. onViewCreated replaces the action bar with a custom view whose cancel and
 * save buttons, together with the back key, go to PhotoPickerPresenter, and then binds the
 * presenter and lets it fill the filter list. onDestroyView unbinds the presenter and clears the
 * back listener.
 */
package com.syravo.stylei.ui.fragments;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syravo.stylei.R;
import com.syravo.stylei.ui.activities.CameraActivity;

import it.sephiroth.android.library.widget.HListView;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import android.support.v7.app.ActionBar;
import unnamed.PhotoPickerPresenter;

public class PhotoFragment
        extends BaseFragment<CameraActivity>
{
    private final PhotoPickerPresenter presenter = new PhotoPickerPresenter(this);
    public HListView filterList = null;

    public GPUImageView imageView;
    /**
     * Set in onCreate from the "imageUri" argument and decoded in initViews.
     */
    public String imagePath;
    ImageButton cancelButton;
    TextView titleView;
    Button confirmButton;

    @Override
    public int getLayoutId()
    {
        return R.layout.camera_image_chooser;
    }

    @Override
    public void initViews(View view)
    {
        super.initViews(view);
        this.filterList = ((HListView) view.findViewById(R.id.hListView));

        this.imageView = ((GPUImageView) view.findViewById(R.id.imageView));

        // The image height equals the screen width in pixels, so on a 1080-pixel-wide screen the
        // image area is 1080 by 1080.
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(-1,
                getResources().getDisplayMetrics().widthPixels);

        this.imageView.setLayoutParams(imageParams);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        // The bottom layout's top margin is the same screen width, so it starts exactly where the
        // square image ends.
        layoutParams.topMargin = (getResources().getDisplayMetrics().widthPixels);

        view.findViewById(R.id.bottomLayout).setLayoutParams(layoutParams);

        this.imageView.setImage(BitmapFactory.decodeFile(this.imagePath));
    }

    /**
     * Only defers to the base class.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The fragment needs arguments; without a Bundle this throws NullPointerException, and a
        // missing key leaves the path null.
        this.imagePath = getArguments().getString("imageUri");
    }

    /**
     * Both menu callbacks only defer to the base class and add no items.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The cast assumes the hosting activity is a CameraActivity with a support action bar.
        ActionBar actionBarController =
                ((CameraActivity) this.getActivity()).getSupportActionBar();

        actionBarController.setCustomView(
                R.layout.actionbar_vote);

        View actionBarView = actionBarController.getCustomView();

        this.cancelButton = ((ImageButton) actionBarView.findViewById(R.id.btnCancel));
        this.cancelButton.setOnClickListener(this.presenter);

        this.titleView = ((TextView) actionBarView.findViewById(2131689614));
        // The title is fixed to the filters label and the confirm button is relabelled as save,
        // reusing the vote action bar layout.
        this.titleView.setText(R.string.photopicker_filters);

        this.confirmButton = ((Button) actionBarView.findViewById(R.id.btnApply));
        this.confirmButton.setText(R.string.alert_save);
        this.confirmButton.setOnClickListener(this.presenter);

        // Back presses go to the presenter until onDestroyView removes the listener.
        getHostActivity().setBackPressedListener(this.presenter);

        // bindView must come before initFilterList so the presenter is attached when it fills the
        // list.
        this.presenter.bindView();
        this.presenter.initFilterList(this.getActivity());
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        this.presenter.unbindView();
        // Clearing the listener stops the activity from calling a presenter whose view is gone.
        getHostActivity().setBackPressedListener(null);
    }
}
