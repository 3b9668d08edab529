package com.syravo.stylei.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.syravo.stylei.R;
import com.syravo.stylei.ui.fragments.BaseFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

import unnamed.BitmapLoader2;
import unnamed.CropAnchor;
import unnamed.ImageCropper;

/**
 * Crops a picked image to a square. The intent's data is the image; the screen shows the largest
 * square around its centre (at most 1080 pixels a side), and Done writes that square as a JPEG to
 * the app's cache and returns RESULT_OK with its file URI under "activity_key_uri". Back, or an
 * image that can't be read, returns RESULT_CANCELED.
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener {

    public static final int REQUEST_CROP = 234;
    public static final String KEY_URI = "activity_key_uri";
    private static final int MAX_SIDE = 1080;
    private static final String TAG = CropImageActivity.class.getSimpleName();

    private Bitmap cropped;

    /**
     * Starts the crop for the image at uri; the result reaches the fragment's onActivityResult with
     * request code 234.
     */
    public static void startCropForResult(BaseFragment fragment, Activity activity, Uri uri) {
        Intent intent = new Intent(activity, CropImageActivity.class);
        intent.setData(uri);
        fragment.startActivityForResult(intent, REQUEST_CROP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        Uri uri = getIntent().getData();
        try {
            Bitmap picked = BitmapLoader2.loadBitmap(this, uri, MAX_SIDE, MAX_SIDE, BitmapLoader2.ScaleMode.SAVE_PROPORTIONS);
            int side = Math.min(picked.getWidth(), picked.getHeight());
            cropped = new ImageCropper(picked, side, side).setAnchor(CropAnchor.CENTER).setFilterEnabled(true).crop();
            picked.recycle();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Can't read " + uri, e);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(cropped);
        findViewById(R.id.btn_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        File dir = new File(getCacheDir(), "crop");
        File file = new File(dir, UUID.randomUUID().toString().replace("-", "") + ".jpg");
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Can't create " + dir);
            }
            OutputStream out = new FileOutputStream(file);
            try {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "Can't write " + file, e);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent data = new Intent();
        data.putExtra(KEY_URI, Uri.fromFile(file));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected int getContainerId() {
        return 0;
    }
}
