/*
 * Shows the device camera's preview on this SurfaceView, opening, configuring and releasing the
 * camera as the view changes. refreshState combines the enabled flag, visibility and surface
 * existence into DISABLED or ENABLED. Entering ENABLED acquires the camera, picks preview and
 * picture sizes, rotates the preview, binds the surface and starts it; leaving ENABLED hands the
 * camera to a background thread for release. Those transitions and the release thread share
 * mStateGuard. Measuring is delegated to AspectDrivenMeasurementExtension, whose ratio guides the
 * preview size choice and which adaptive mode overwrites with the camera frame ratio.
 */
package com.synolin.utilities.android.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.synolin.utilities.R;
import com.synolin.utilities.android.ApplicationSingleton;
import com.synolin.utilities.android.camera.CameraUtils;
import com.synolin.utilities.android.ui.widget.extension.AspectDrivenMeasurementExtension;

import java.io.IOException;

/**
 * This view displays the output of camera to user via its surface. It acquires, configures and releases
 * the camera as needed.
 * <p/>
 * State changes are reported through {@link StateNotificationListener}.
 * <p/>
 * Preview state diagram:
 * <p/>
 * <pre>
 * ---------------
 *  Root states
 * ---------------
 *  * States:
 *  DISABLED(STATE_DISABLED): this view is disabled or not visible, or its surface doesn't exist.
 *  ENABLED(STATE_ENABLED): none of the above applies.
 * </pre>
 */
public final class CameraPreview extends SurfaceView implements Camera.PreviewCallback, SurfaceHolder.Callback {

    /**
     * Wildcard ids accepted by setCameraId; any other value is stored as a concrete camera index.
     */
    public static final int CAMERA_ID_ANY_EXISTENT = -3;
    public static final int CAMERA_ID_ANY_FRONTAL = -2;
    public static final int CAMERA_ID_ANY_REAR = -1;

    /**
     * STATE_UNKNOWN lasts only until the first refreshState, which construction triggers through
     * setEnabled.
     */
    public static final int STATE_UNKNOWN = -1;
    public static final int STATE_DISABLED = 0;
    public static final int STATE_ENABLED = 1;

    /**
     * Both sentinels lie below every real facing constant, so neither can match cameraInfo.facing.
     * In setCameraId, USER_DEFINED marks a concrete id and SOMEWHERE marks the any-camera
     * wildcard.
     */
    private static final int CAMERA_FACING_USER_DEFINED = Math.min(Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT) - 2;
    private static final int CAMERA_FACING_SOMEWHERE = Math.min(Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT) - 1;

    private static final String TAG = CameraPreview.class.getSimpleName();

    private int mCurrentState = STATE_UNKNOWN;
    /**
     * Held by setEnabled, setVisibility and the surface callbacks around refreshState, and by the
     * release thread while it stops and releases a camera.
     */
    private final Object mStateGuard = new Object();
    private boolean mSurfaceExists;

    private boolean adaptiveAspectEnabled;

    private Camera mCamera;
    private int mCameraId;

    /**
     * Rotation applied to the preview display, computed in acquireCamera. It is -1 before the
     * first acquisition and 0 after a release.
     */
    private int mCompensatingViewAngle = -1;

    /**
     * Ratio saved from the extension just before adaptive mode overwrote it; it is restored when
     * adaptive mode is turned off.
     */
    private Pair<Integer, Float> mAspectRatioOld;

    private final AspectDrivenMeasurementExtension aspectDrivenMeasurementExtension;

    /**
     * Registers for surface lifecycle events, which drive mSurfaceExists. Before API 11 the holder
     * is also set to push buffers, the surface type camera preview used on those releases.
     */
    private void assignHolderCallback() {
        final SurfaceHolder holder = getHolder();
        assert holder != null;
        holder.addCallback(this);
        if (Build.VERSION.SDK_INT < 11) {
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    public CameraPreview(Context context) {
        this(context, null);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        aspectDrivenMeasurementExtension = new AspectDrivenMeasurementExtension(this);
        initWidget(context, attrs, defStyleAttr);
    }

    /**
     * Order matters here. setEnabled runs refreshState, which moves the state from UNKNOWN to
     * DISABLED because no surface exists yet, and setCameraId throws unless the state is DISABLED.
     * Defaults are enabled, fixed aspect and any existing camera.
     */
    private void initWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        assignHolderCallback();

        boolean enabled = true;
        boolean adaptiveAspect = false;
        int cameraId = CAMERA_ID_ANY_EXISTENT;
        if (null != attrs) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CameraPreview);
            assert a != null;
            enabled = a.getBoolean(R.styleable.CameraPreview_enabled, enabled);
            adaptiveAspect = a.getBoolean(R.styleable.CameraPreview_adaptiveAspect, adaptiveAspect);
            cameraId = a.getInteger(R.styleable.CameraPreview_cameraIdentifier, cameraId);
            a.recycle();
            // The extension reads its own attributes only when the view is inflated with
            // attributes.
            aspectDrivenMeasurementExtension.initStyleable(context, attrs, defStyleAttr, 0);
        }
        setEnabled(enabled);
        setAdaptiveAspectEnabled(adaptiveAspect);
        setCameraId(cameraId);
    }

    /**
     * Takes effect immediately only in ENABLED; otherwise the flag is just stored and applied on
     * the next acquisition.
     */
    public void setAdaptiveAspectEnabled(final boolean enabled) {
        if (enabled != adaptiveAspectEnabled) {
            adaptiveAspectEnabled = enabled;

            if (mCurrentState == STATE_ENABLED) {
                if (adaptiveAspectEnabled) {
                    // getCamera reuses the already open camera here, so its current preview size
                    // drives the new ratio.
                    final Camera camera = getCamera();
                    if (camera != null) {
                        Camera.Size adjustedPreviewSize = camera.getParameters().getPreviewSize();
                        if (adjustedPreviewSize != null) {
                            updateAdaptiveAspectIfNecessary(adjustedPreviewSize.width, adjustedPreviewSize.height, mCompensatingViewAngle);
                        }
                    }
                } else {
                    if (mAspectRatioOld != null) {
                        // Rebuilds the saved ratio from the pair. A first of 1 passes the value as
                        // the first argument with 1.0 as the second, and 0 does the reverse; any
                        // other value restores nothing but still clears the saved pair.
                        if (mAspectRatioOld.first == 1) {
                            aspectDrivenMeasurementExtension.setAspectRatio(mAspectRatioOld.second, 1.0F);
                        } else if (mAspectRatioOld.first == 0) {
                            aspectDrivenMeasurementExtension.setAspectRatio(1.0F, mAspectRatioOld.second);
                        }
                        mAspectRatioOld = null;
                    }
                }
            }
        }
    }

    /**
     * Saves the extension's ratio, then sets a new one from the frame size, swapping the sides
     * when the rotation divided by 90 is even. Example 640 by 480: at 90 degrees there is no swap,
     * giving setAspectRatio(480, 640); at 0 degrees the swap gives setAspectRatio(640, 480). The
     * initial angle -1 also counts as even, since -1 / 90 is 0 in integer division.
     */
    private void updateAdaptiveAspectIfNecessary(int previewWidth, int previewHeight, int compensatingViewAngle) {
        if (adaptiveAspectEnabled) {
            mAspectRatioOld = aspectDrivenMeasurementExtension.getAspectRatio();
            if ((compensatingViewAngle / 90) % 2 == 0) {
                int t = previewWidth;
                previewWidth = previewHeight;
                previewHeight = t;
            }
            aspectDrivenMeasurementExtension.setAspectRatio(previewHeight, previewWidth);
        }
    }

    /**
     * Null is allowed; state notifications are skipped while no listener is set.
     */
    public void setOnStateChangedListener(StateNotificationListener listener) {
        mStateNotificationListener = listener;
    }

    public void setCameraDevicePreparationCallback(CameraDevicePreparationCallback callback) {
        mCameraDevicePreparationCallback = callback;
    }

    public void setAspectRatio(String ratio) {
        aspectDrivenMeasurementExtension.setAspectRatio(ratio);
    }

    /**
     * Resolves wildcards to a real index at call time, so the result reflects the cameras present
     * at that moment.
     */
    @SuppressLint("NewApi")
    public void setCameraId(int cameraId) {
        if (mCurrentState != STATE_DISABLED) {
            throw new UnsupportedOperationException("It is not possible to specify the camera id while the preview is not disabled.");
        }
        // API 8 and below have no camera enumeration, so index 0 is used whatever id was asked
        // for.
        if (Build.VERSION.SDK_INT <= 8) {
            mCameraId = 0;
        } else {
            int cameraFacing = CAMERA_FACING_USER_DEFINED;
            switch (cameraId) {
                case CAMERA_ID_ANY_FRONTAL:
                    cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
                    break;
                case CAMERA_ID_ANY_REAR:
                    cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
                    break;
                case CAMERA_ID_ANY_EXISTENT:
                    cameraFacing = CAMERA_FACING_SOMEWHERE;
                    break;
            }
            if (cameraFacing != CAMERA_FACING_USER_DEFINED) {
                final int numberOfCameras = Camera.getNumberOfCameras();
                if (cameraFacing == CAMERA_FACING_SOMEWHERE) {
                    // The any-camera wildcard means index 0, or -1 when the device reports no
                    // cameras.
                    mCameraId = numberOfCameras > 0 ? 0 : -1;
                } else {
                    boolean found = false;
                    final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                    // The first camera whose facing matches wins; if none matches, the method
                    // throws instead of keeping the previous id.
                    for (int i = 0; i < numberOfCameras; ++i) {
                        Camera.getCameraInfo(i, cameraInfo);
                        if (cameraInfo.facing == cameraFacing) {
                            mCameraId = i;
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        throw new IllegalArgumentException(String.format(
                                "System can't find a camera that matches specified wildcard cameraId: %d.",
                                cameraId
                        ));
                    }
                }
            } else {
                // Concrete ids are stored as given.
                mCameraId = cameraId;
            }
        }
    }

    public int getCameraId() {
        return mCameraId;
    }

    /**
     * Opens and configures the camera without binding the surface, so callers can use it while
     * DISABLED. If configuration fails, the camera is released and null is returned.
     */
    public Camera getCamera() {
        if (!acquireCamera(true)) {
            releaseCamera();
        }
        return mCamera;
    }

    @SuppressLint("NewApi")
    private boolean acquireCamera(boolean allowedVirtual) throws RuntimeException {
        if (mCamera == null) {
            mCamera = Build.VERSION.SDK_INT <= 8 ? Camera.open() : Camera.open(mCameraId);
            if (mCamera == null) {
                return false;
            }
            boolean mIsFacingFront = false;
            // 90 is the sensor orientation assumed before API 9, where it can't be queried.
            int orientation = 90;
            if (Build.VERSION.SDK_INT >= 9) {
                final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(mCameraId, cameraInfo);
                mIsFacingFront = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
                orientation = cameraInfo.orientation;
            }
            final Camera.Parameters parameters = mCamera.getParameters();

            CameraUtils.FrameSizeAssessorBase previewSizeAssessor;
            // A NaN ratio selects the dimension-based assessor instead of the aspect-based one.
            final Float aspectRatio = aspectDrivenMeasurementExtension.getAspectRatio().second;
            if (!Float.isNaN(aspectRatio)) {
                previewSizeAssessor = new CameraUtils.AspectFrameSizeAssessor(aspectRatio);
            } else {
                previewSizeAssessor = new CameraUtils.DimensionFrameSizeAssessor();
            }
            final int measuredWidth = getMeasuredWidth();
            final int measuredHeight = getMeasuredHeight();
            // The long edge of the view is passed as width and the short edge as height.
            final CameraUtils.Size adjustedPreviewSize = previewSizeAssessor.estimateSize(
                    parameters.getSupportedPreviewSizes(),
                    Math.max(measuredWidth, measuredHeight),
                    Math.min(measuredWidth, measuredHeight)
            );
            // A zero side aborts acquisition with the camera still open; the caller releases it.
            if (adjustedPreviewSize.width == 0 || adjustedPreviewSize.height == 0) {
                return false;
            }
            parameters.setPreviewSize(adjustedPreviewSize.width, adjustedPreviewSize.height);

            // The picture size keeps the preview's ratio with no size bound; for example, a 1280
            // by 720 preview asks for a picture with ratio 1280/720, about 1.78.
            final CameraUtils.Size adjustedPictureSize = new CameraUtils.AspectFrameSizeAssessor(
                    (float) adjustedPreviewSize.width / (float) adjustedPreviewSize.height)
                    .estimateSize(parameters.getSupportedPictureSizes(), Integer.MAX_VALUE, Integer.MAX_VALUE);
            parameters.setPictureSize(adjustedPictureSize.width, adjustedPictureSize.height);

            if (Build.VERSION.SDK_INT >= 15 && parameters.isVideoStabilizationSupported()) {
                parameters.setVideoStabilization(true);
            }
            parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);

            // The rotation combines the display's current rotation, the sensor orientation and
            // whether the camera faces the user.
            final WindowManager systemService = (WindowManager) ApplicationSingleton.getInstance().getSystemService(Context.WINDOW_SERVICE);
            final CameraUtils.PreviewFrameRotationAssessor previewAngleAssessor = new CameraUtils.PreviewFrameRotationAssessor();
            mCompensatingViewAngle = previewAngleAssessor.estimateRotation(
                    systemService.getDefaultDisplay().getRotation(),
                    orientation,
                    mIsFacingFront
            );

            mCamera.setDisplayOrientation(mCompensatingViewAngle);
            mCamera.setParameters(parameters);

            updateAdaptiveAspectIfNecessary(adjustedPictureSize.width, adjustedPictureSize.height, mCompensatingViewAngle);

            // Called after the parameters are applied and before the surface is bound.
            if (mCameraDevicePreparationCallback != null) {
                mCameraDevicePreparationCallback.cameraDeviceAcquired(this, mCamera);
            }
        }
        if (!allowedVirtual) {
            try {
                mCamera.setPreviewDisplay(getHolder());
            } catch (IOException e) {
                return false;
            }
            // From here on, preview frames are delivered to onPreviewFrame.
            mCamera.setPreviewCallback(this);
        }
        return true;
    }

    /**
     * The camera is stopped and released on a separate thread, but the field is cleared at once,
     * so the next acquisition opens a new camera. The thread takes mStateGuard, so when a release
     * comes from a state change it waits until that change leaves its synchronized block.
     * cameraDeviceReleased may therefore run before the device is actually released.
     */
    private void releaseCamera() {
        Log.i("test!", "releaseCamera");
        if (mCamera != null) {
            final Camera cameraForRelease = mCamera;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (mStateGuard) {
                        cameraForRelease.setPreviewCallback(null);
                        cameraForRelease.stopPreview();
                        cameraForRelease.release();
                    }
                }
            }).start();
            mCamera = null;
            mCompensatingViewAngle = 0;

            if (mCameraDevicePreparationCallback != null) {
                mCameraDevicePreparationCallback.cameraDeviceReleased(this);
            }
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
    }

    private void beginPreview() {
        mCamera.startPreview();
    }

    private void finishPreview() {
        Log.i("test!", "finishPreview");
        mCamera.stopPreview();
    }

    /**
     * If acquisition fails, the state drops straight to DISABLED and the camera is released.
     * onEnterStateDisabled does not run, and onEnterCurrentState then makes no listener call.
     */
    private void onEnterStateEnabled() {
        if (!acquireCamera(false)) {
            mCurrentState = STATE_DISABLED;
            onExitStateEnabled();
        } else {
            beginPreview();
        }
    }

    private void onExitStateEnabled() {
        releaseCamera();
    }

    private void onEnterStateDisabled() {
    }

    private void onExitStateDisabled() {
    }

    private void onEnterCurrentState() {
        final int previousState = mCurrentState;
        switch (mCurrentState) {
            case STATE_DISABLED:
                onEnterStateDisabled();
                break;
            case STATE_ENABLED:
                onEnterStateEnabled();
        }
        // Entering a state may fall back to another one; notify only if it was kept.
        if (mStateNotificationListener != null && previousState == mCurrentState) {
            mStateNotificationListener.cameraPreviewStateChanged(this, mCurrentState);
        }
    }

    private void onExitCurrentState() {
        switch (mCurrentState) {
            case STATE_DISABLED:
                onExitStateDisabled();
                break;
            case STATE_ENABLED:
                onExitStateEnabled();
                break;
        }
    }

    /**
     * ENABLED needs all three conditions: enabled, VISIBLE and an existing surface. Nothing runs
     * when the computed state equals the current one, so repeated calls are cheap.
     */
    private void refreshState() {
        final int newState;
        if (isEnabled() && getVisibility() == VISIBLE && mSurfaceExists) {
            newState = STATE_ENABLED;
        } else {
            newState = STATE_DISABLED;
        }
        if (newState != mCurrentState) {
            onExitCurrentState();
            mCurrentState = newState;
            onEnterCurrentState();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When the extension returns null, the standard SurfaceView measurement applies.
        final Pair<Integer, Integer> dimensions = aspectDrivenMeasurementExtension.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (dimensions != null) {
            setMeasuredDimension(dimensions.first, dimensions.second);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Runs under mStateGuard so the surface flag and the resulting transition change together.
     */
    private void surfaceCreated(boolean created) {
        synchronized (mStateGuard) {
            mSurfaceExists = true;
            refreshState();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceCreated(true);
        Log.d(TAG, "Surface created.");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "Surface changed.");
    }

    /**
     * Clearing the flag while ENABLED leaves that state and releases the camera.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        synchronized (mStateGuard) {
            mSurfaceExists = false;
            refreshState();
        }
        Log.d(TAG, "Surface destroyed.");
    }

    @Override
    public void setEnabled(boolean enabled) {
        synchronized (mStateGuard) {
            Log.i("test!", "set enabled " + enabled);
            super.setEnabled(enabled);
            refreshState();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Only VISIBLE counts as visible for refreshState; INVISIBLE and GONE both lead to
        // DISABLED.
        synchronized (mStateGuard) {
            super.setVisibility(visibility);
            refreshState();
        }
    }

    /**
     * Both listeners may be null and are checked before each call.
     */
    StateNotificationListener mStateNotificationListener;
    CameraDevicePreparationCallback mCameraDevicePreparationCallback;

    /**
     * cameraDeviceAcquired is called from acquireCamera once configuration succeeds, and
     * cameraDeviceReleased from releaseCamera after the field is cleared.
     */
    public interface CameraDevicePreparationCallback {
        public void cameraDeviceAcquired(CameraPreview preview, Camera camera);

        public void cameraDeviceReleased(CameraPreview preview);

        public void cameraDeviceAcquisitionFailure();
    }

    /**
     * cameraPreviewStateChanged receives the new state after each transition that was kept.
     */
    public interface StateNotificationListener {
        public void cameraPreviewStateChanged(CameraPreview preview, int state);

        public void cameraPreviewFramePending(CameraPreview preview, byte[] frameData);
    }
}
