/*
 * Screen for taking a photo. It wires the capture, flash and camera-switch buttons, plus the
 * CameraPreview's preparation and state callbacks, to one CameraPresenter2. Buttons are bound with
 * ButterKnife inside initViews, the preview views are looked up directly, and the preview
 * container's height is derived from the display size. On teardown the presenter is unbound, the
 * bound fields are cleared and the host's back-pressed listener is removed.
 */
package com.syravo.stylei.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synolin.utilities.android.ui.widget.CameraPreview;
import com.syravo.stylei.R;
import com.syravo.stylei.ui.activities.CameraActivity;

import unnamed.CameraPresenter2;

public class CameraFragment extends BaseFragment<CameraActivity> {

    private final CameraPresenter2 presenter = new CameraPresenter2(this);
    public CameraPreview cameraPreview;
    public RelativeLayout previewContainer;
    @Bind(R.id.photo_capture)
    ImageButton buttonCameraClick;
    @Bind(R.id.photo_flash_toggle)
    ImageButton ibCameraFlash;
    @Bind(R.id.photo_camera_toggle)
    ImageButton ibCameraReverse;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_camera;
    }

    @Override
    public String getTitle() {
        return "Take from camera";
    }

    @Override
    public void initViews(View v) {
        super.initViews(v);

        // Binding must come before the listener calls below, which would otherwise run on null
        // buttons.
        ButterKnife.bind(this, v);

        cameraPreview = ((CameraPreview) v.findViewById(R.id.camera_preview));
        previewContainer = (RelativeLayout) v.findViewById(R.id.camera_preview_container);

        ibCameraFlash.setOnClickListener(presenter);
        ibCameraReverse.setOnClickListener(presenter);

        //set preview dimensions
        previewContainer.getLayoutParams().height = getResources().getDisplayMetrics().heightPixels
                - getResources().getDisplayMetrics().widthPixels
                - getResources().getDimensionPixelSize(R.dimen.camera_button_vertical_spacing) * 2;
        // The height is screen height minus screen width minus twice the button spacing. For
        // example, 1920 − 1080 − 2 × 48 = 744 px. requestLayout applies the changed params.
        previewContainer.requestLayout();

        buttonCameraClick.setOnClickListener(presenter);
        cameraPreview.setCameraDevicePreparationCallback(presenter);
        cameraPreview.setOnStateChangedListener(presenter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.bindView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.unbindView();
        // Clears the bound button fields after the presenter is unbound.
        ButterKnife.unbind(this);

        // Removes whatever back-pressed listener the host holds once this view is gone.
        getHostActivity().setBackPressedListener(null);
    }

}
