/*
 * Runs a photo capture screen. CameraPreview reports a newly acquired device through
 * cameraDeviceAcquired, which records the camera's facing and sensor orientation and chooses the
 * tallest supported picture size. Clicks capture a photo, toggle the flash or switch between back
 * and front cameras. A capture sets the JPEG rotation from the stored orientation and autofocuses
 * first when the device supports it. The shared pictureCallback then crops the picture to a square
 * of at most 1080 pixels, applies its EXIF rotation, writes it as JPEG to a new image file and
 * returns the file URI to the activity.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import com.synolin.utilities.android.camera.CameraUtils;
import com.synolin.utilities.android.camera.Exif;
import com.synolin.utilities.android.ui.widget.CameraPreview;
import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.ui.activities.CameraActivity;
import com.syravo.stylei.ui.fragments.CameraFragment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class CameraPresenter2 extends BaseController<CameraActivity, CameraFragment> implements View.OnClickListener, CameraPreview.CameraDevicePreparationCallback, CameraPreview.StateNotificationListener {
	/**
	 * first is the sensor orientation in degrees, second is true for a front camera; stays 0/false
	 * until readCameraInfo runs.
	 */
	private Pair<Integer, Boolean> cameraOrientation = Pair.create(0, false);
    /**
     * Facing of the acquired camera: -1 for back-facing, -2 for front-facing, -3 while unknown.
     */
    private int cameraFacing = -3;
    /**
     * Tracked here rather than read back from the camera; only toggleFlash changes it.
     */
    boolean flashOn;

    public CameraPresenter2(CameraFragment v) {
        super(v);
    }

    @Override
    public void bindView() {
        super.bindView();
    }

    @Override
    public void unbindView() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.photo_capture:
                // capturing is cleared only when pictureCallback runs, so taps are ignored while a
                // picture is pending.
                if(capturing) {
                    break;
                }
                Camera camera = getView().cameraPreview.getCamera();
                assert camera != null;
                Camera.Parameters parameters = camera.getParameters();
                CameraUtils.PictureFrameRotationAssessor assessor = new CameraUtils.PictureFrameRotationAssessor();
                // Device rotation is passed as 0, so only the sensor orientation and the front
                // flag shape the rotation that Camera.Parameters.setRotation records for the JPEG.
                parameters.setRotation(assessor.estimateRotation(0, cameraOrientation.first,
                        cameraOrientation.second));
                camera.setParameters(parameters);
                if (hasAutoFocus()) {
                    // The picture is taken in the focus callback whether or not focusing
                    // succeeded.
                    camera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            camera.takePicture(null, null, pictureCallback);
                        }
                    });
                } else {
                    camera.takePicture(null, null, pictureCallback);
                }
                capturing = true;
                break;
            case R.id.photo_flash_toggle:
                toggleFlash();
                break;
            case R.id.photo_camera_toggle:
                // Only a back camera (-1) switches, to -2; a front camera (-2) goes to -1; while
                // the facing is unknown (-3) the click does nothing. The facing code is passed to
                // setCameraId as is.
                int newId = -1;
                if(cameraFacing == -1) {
                    newId = -2;
                } else if(cameraFacing != -2) {
                    break;
                }
                // The preview is disabled during the switch and re-enabled 100 ms later on the UI
                // thread handler.
                getView().cameraPreview.setEnabled(false);
                getView().cameraPreview.setCameraId(newId);
                StyleiApplication.getUiThreadHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getView().cameraPreview.setEnabled(true);
                    }
                }, 100);
                break;
        }
    }

    /**
     * False while no activity is attached; otherwise both the camera and the autofocus features
     * must be present.
     */
    private boolean hasAutoFocus() {
        boolean hasAutofocus = false;
        if(getActivity() != null) {
            PackageManager packageManager = getActivity().getPackageManager();
            hasAutofocus = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA) &&
                    packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
        }

        return hasAutofocus;
    }

    boolean capturing;
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            capturing = false;
            // Each capture gets a new file; photoFile keeps only the latest one.
            photoFile = StyleiApplication.createImageFile(false);
            try {
                OutputStream output = new BufferedOutputStream(new FileOutputStream(photoFile));
                try {
                    BitmapLoader bitmapLoader = BitmapLoader.fromBytes(data);
                    // Uses the shorter side, capped at 1080: a 3264x2448 target gives 2448, which
                    // becomes a 1080x1080 square.
                    int adjusted = Math.min(bitmapLoader.getTargetWidth(), bitmapLoader.getTargetHeight());
                    final int outputDimension = Math.min(adjusted, 1080);
                    Bitmap bitmap = new ImageCropper(bitmapLoader.decode(), outputDimension, outputDimension)
                            .setAnchor(CropAnchor.LEFT_OR_TOP).setFilterEnabled(true).crop();
                    int orientation = Exif.getOrientation(data);
                    // The camera may record the requested rotation only in the EXIF header, so the
                    // square is rotated here about its centre; a square keeps its size under
                    // 90-degree turns.
                    if (orientation != 0) {
                        final float px = outputDimension / 2f, py = outputDimension / 2f;
                        Matrix matrix = new Matrix();
                        matrix.postRotate(orientation, px, py);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, outputDimension, outputDimension, matrix, true);
                    }
                    // Written at JPEG quality 70; the bitmap is recycled once written, so it must
                    // not be used afterwards.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, output);
                    bitmap.recycle();
                    getActivity().setResultUri("file:///" + photoFile.getAbsolutePath());
                } catch (OutOfMemoryError e) {
                    ErrorReporter.report(e);
                } finally {
                    output.close();
                }
            } catch (IOException e) {
                // Covers failures both in opening the file and in closing the stream.
                ErrorReporter.report(e);
            }
        }
    };
    File photoFile;

    @SuppressLint("NewApi")
    private void readCameraInfo(int cameraId) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);

        // Maps the platform facing to the -1/-2 codes used by the click and flash logic; any other
        // value throws.
        switch(cameraInfo.facing) {
            case Camera.CameraInfo.CAMERA_FACING_BACK:
                cameraFacing = -1;
                break;
            case Camera.CameraInfo.CAMERA_FACING_FRONT:
                cameraFacing = -2;
                break;
            default:
                throw new RuntimeException("Camera.CameraInfo.facing value has received some unnatural value.");
        }
        cameraOrientation = Pair.create(cameraInfo.orientation, cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    @Override
    public void cameraDeviceAcquired(CameraPreview preview, Camera camera) {
        // Runs on every acquisition, so switching cameras refreshes the facing and orientation
        // used by the next capture.
        readCameraInfo(preview.getCameraId());

        Camera.Parameters params = camera.getParameters();
        List<Camera.Size> sizes = params.getSupportedPictureSizes();

        if(sizes != null) {
            Camera.Size desiredSize = null;
            for (Camera.Size size : sizes) {
                // Keeps the first size with the greatest height: from 1280x720 and 1920x1080 it
                // picks 1920x1080, and on a height tie the earlier entry stays.
                if(desiredSize == null || desiredSize.height < size.height) {
                    desiredSize = size;
                }
            }
            assert desiredSize != null;
            params.setPictureSize(desiredSize.width, desiredSize.height);
        }
    }

    @Override
    public void cameraDeviceReleased(CameraPreview preview) {

    }

    @Override
    public void cameraPreviewStateChanged(CameraPreview preview, int state) {

    }

    @Override
    public void cameraDeviceAcquisitionFailure() {

    }

    @Override
    public void cameraPreviewFramePending(CameraPreview preview, byte[] data) {

    }

    void toggleFlash() {
        // Works only on a back camera (-1) that has the flash feature; for a front or unknown
        // camera the click does nothing.
        if(cameraFacing == -1
                && getActivity().getPackageManager().hasSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_FLASH)) {
            // Each branch shows a toast, sets the matching flash mode on the live camera and flips
            // flashOn to the new state.
            if (flashOn) {
                showTextFor("Turning off...", Toast.LENGTH_SHORT);
                Camera.Parameters parameters = getView().cameraPreview.getCamera().getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                getView().cameraPreview.getCamera().setParameters(parameters);
                flashOn = false;
            } else {
                showTextFor("Turning on...", Toast.LENGTH_SHORT);
                Camera.Parameters parameters = getView().cameraPreview.getCamera().getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                getView().cameraPreview.getCamera().setParameters(parameters);
                flashOn = true;
            }
        }
    }
}
