/*
 * Lets the user pick an image from the system picker, show it through a GPU-filtered view, change
 * the filter and its strength, and save the result. Each onCreate launches the picker. A picked
 * image goes to the view, and any other outcome closes the activity. The filter button passes the
 * chosen filter to switchFilter, which updates the shared filter and filterAdjuster fields. The
 * seek bar then drives that adjuster. filterAdjuster stays null until the first filter is chosen.
 */
package jp.co.cyberagent.android.gpuimage.sample.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import unnamed.FilterTools;
import unnamed.R;

public class ActivityGallery extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, GPUImageView.OnPictureSavedListener {

    private static final int REQUEST_PICK_IMAGE = 1;
    private GPUImageFilter filter;
    private FilterTools.FilterAdjuster filterAdjuster;
    private GPUImageView gpuImageView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        final SeekBar seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);

        findViewById(R.id.button_choose_filter).setOnClickListener(this);
        findViewById(R.id.button_save).setOnClickListener(this);

        gpuImageView = (GPUImageView) findViewById(R.id.gpuimage);

        final Intent pickImageIntent = new Intent(Intent.ACTION_PICK);
        pickImageIntent.setType("image/*");
        // Runs on every onCreate, so the picker opens again whenever the activity is created anew.
        startActivityForResult(pickImageIntent, REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
                // Any result other than RESULT_OK, including a cancelled pick, finishes the
                // activity.
                if (resultCode == RESULT_OK) {
                    loadImage(data.getData());
                } else {
                    finish();
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        if (id == R.id.button_choose_filter) {
            FilterTools.showFilterDialog(this, new FilterTools.FilterChosenListener() {

                @Override
                public void onFilterChosen(final GPUImageFilter filter) {
                    switchFilter(filter);
                    gpuImageView.requestRender();
                }
            });
        } else if (id == R.id.button_save) {
            saveImage();
        }
    }

    @Override
    public void onPictureSaved(Uri uri) {
        Toast.makeText(this, "Saved: " + uri.toString(), Toast.LENGTH_SHORT).show();
    }

    private void saveImage() {
        // The name is the current millisecond clock value plus an extension, for example
        // 123456789.jpg.
        final String fileName = System.currentTimeMillis() + ".jpg";
        gpuImageView.saveToPictures("GPUImage", fileName, this);
    }

    private void switchFilter(final GPUImageFilter filter) {
        // Worked cases: with no current filter, the new one is taken even if it is null. A filter
        // of the same class as the current one is ignored, so the old instance and adjuster stay.
        // A null filter never replaces an existing one.
        if (this.filter == null || (filter != null && !this.filter.getClass().equals(filter.getClass()))) {
            this.filter = filter;
            gpuImageView.setFilter(this.filter);
            filterAdjuster = new FilterTools.FilterAdjuster(this.filter);
        }
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        if (filterAdjuster != null) {
            filterAdjuster.adjust(progress);
        }
        // Renders even when no adjuster exists yet.
        gpuImageView.requestRender();
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
    }

    private void loadImage(final Uri uri) {
        gpuImageView.setImage(uri);
    }

}
