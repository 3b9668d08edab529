/*
 * Animates a 3D turn of a view about its vertical or horizontal axis, interpolating the angle
 * between two values. The orientation picks an estimator that rotates the camera about Y or X.
 * Each frame, applyTransformation rotates the camera to the current angle, copies its matrix into
 * the transformation and shifts it so the turn happens about the pivot. ABSOLUTE pivot values are
 * set at construction; the others are resolved against view or parent size in initialize.
 */
package com.synolin.utilities.android.ui;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animation that provides ability to flip two elements.
 * <p/>
 * If you want to change orientation in runime, you should ensure, that
 * after this begins run only at new orientation.
 *
 */
public class FlipAnimation extends Animation {
    private float fromDegrees;
    private float toDegrees;

    private int pivotXType = ABSOLUTE;
    private int pivotYType = ABSOLUTE;
    private float pivotXValue = 0.0f;
    private float pivotYValue = 0.0f;
    private RotationAxisOrientation orientation;
    private final PointF pivot;
    private final Camera camera;

    /**
     * Axis of orientation can be vertical or horizontal.
     * Vertical means rotation around the vertical (Y) axis,
     * Horizontal means rotation around the horizontal (X) axis.
     */
    public enum RotationAxisOrientation {
        Vertical,
        Horizontal
    }

    /**
     * Applies the frame's rotation to the camera about the axis of the current orientation.
     */
    interface RotationEstimator {
        void estimate(Camera camera, float degrees);
    }

    private RotationEstimator rotationEstimator;

    public void setOrientation(RotationAxisOrientation orientation) {
        // orientation starts null, so the constructor's call installs the first estimator; passing
        // the same value again keeps the current one.
        if (this.orientation != orientation) {
            this.orientation = orientation;
            dispatchOrientationChange(orientation);
        }
    }

    public FlipAnimation(RotationAxisOrientation orientation,
                         float fromDegrees, float toDegrees, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
        pivot = new PointF();
        camera = new Camera();
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.pivotXType = pivotXType;
        this.pivotYType = pivotYType;
        this.pivotXValue = pivotXValue;
        this.pivotYValue = pivotYValue;
        setOrientation(orientation);
        initializePivotPoint();
    }

    public FlipAnimation(RotationAxisOrientation orientation, float fromDegrees, float toDegrees) {
        // The pivot defaults to the view centre: at width 200 and height 80 it resolves to (100,
        // 40).
        this(orientation, fromDegrees, toDegrees, RELATIVE_TO_SELF, 0.5f, RELATIVE_TO_SELF, 0.5f);
    }

    public FlipAnimation(RotationAxisOrientation orientation, float fromDegrees, float toDegrees,
                         float pivotXValue, float pivotYValue) {
        this(orientation, fromDegrees, toDegrees, ABSOLUTE, pivotXValue, ABSOLUTE, pivotYValue);
    }

    private void initializePivotPoint() {
        if (pivotXType == ABSOLUTE) {
            pivot.x = pivotXValue;
        }
        if (pivotYType == ABSOLUTE) {
            pivot.y = pivotYValue;
        }
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        // resolveSize keeps ABSOLUTE values and scales relative ones by view or parent size, so
        // RELATIVE_TO_PARENT 0.25 with parent width 400 gives 100.
        pivot.x = resolveSize(pivotXType, pivotXValue, width, parentWidth);
        pivot.y = resolveSize(pivotYType, pivotYValue, height, parentHeight);
        super.initialize(width, height, parentWidth, parentHeight);
    }

    private void dispatchOrientationChange(RotationAxisOrientation newOrientation) {
        switch (newOrientation) {
            case Vertical:
                rotationEstimator = new RotationEstimator() {
                    @Override
                    public void estimate(Camera camera, float degrees) {
                        camera.rotateY(degrees);
                    }
                };
                break;
            case Horizontal:
                rotationEstimator = new RotationEstimator() {
                    @Override
                    public void estimate(Camera camera, float degrees) {
                        camera.rotateX(degrees);
                    }
                };
                break;
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // apply camera rotation
        final Matrix matrix = t.getMatrix();
        // save and restore make the camera start untouched each frame instead of accumulating
        // rotations.
        camera.save();
        // From 0 to 180 degrees at interpolatedTime 0.5 this gives 90, the edge-on midpoint.
        final float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);
        rotationEstimator.estimate(camera, degrees);
        camera.getMatrix(matrix);
        camera.restore();

        // apply pivot alignment
        matrix.preTranslate(-pivot.x, -pivot.y);
        // Moving the pivot to the origin before the rotation and back after it makes the view turn
        // about the pivot rather than its top-left corner.
        matrix.postTranslate(pivot.x, pivot.y);
    }
}
