package com.synolin.utilities.android.camera;

import android.hardware.Camera;
import android.view.Surface;

import java.util.List;

/**
 * Choice of camera frame sizes and of the rotations that keep frames upright.
 */
public final class CameraUtils {

    private CameraUtils() {
    }

    /**
     * A frame size; a 0 dimension means no supported size fits.
     */
    public static class Size {
        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Picks one of the supported sizes whose long edge and short edge fit the given bounds.
     */
    public abstract static class FrameSizeAssessorBase {

        /**
         * Never null: Size(0, 0) when nothing fits.
         */
        public Size estimateSize(List<Camera.Size> supported, int longEdge, int shortEdge) {
            Camera.Size best = null;
            if (supported != null) {
                for (Camera.Size size : supported) {
                    final int sizeLong = Math.max(size.width, size.height);
                    final int sizeShort = Math.min(size.width, size.height);
                    if (sizeShort > 0 && sizeLong <= longEdge && sizeShort <= shortEdge
                            && (best == null || isBetter(size, best, longEdge, shortEdge))) {
                        best = size;
                    }
                }
            }
            return best != null ? new Size(best.width, best.height) : new Size(0, 0);
        }

        /**
         * Whether candidate is a better choice than best; both fit the bounds.
         */
        protected abstract boolean isBetter(Camera.Size candidate, Camera.Size best, int longEdge, int shortEdge);

        static long area(Camera.Size size) {
            return (long) size.width * size.height;
        }

        static float ratio(Camera.Size size) {
            return (float) Math.max(size.width, size.height) / Math.min(size.width, size.height);
        }
    }

    /**
     * The size whose long/short ratio is closest to the given one; among sizes within 0.01 of that,
     * the largest.
     */
    public static class AspectFrameSizeAssessor extends FrameSizeAssessorBase {
        private static final float RATIO_TOLERANCE = 0.01f;
        private final float ratio;

        public AspectFrameSizeAssessor(float ratio) {
            this.ratio = ratio >= 1f ? ratio : 1f / ratio;
        }

        @Override
        protected boolean isBetter(Camera.Size candidate, Camera.Size best, int longEdge, int shortEdge) {
            final float candidateDistance = Math.abs(ratio(candidate) - ratio);
            final float bestDistance = Math.abs(ratio(best) - ratio);
            if (Math.abs(candidateDistance - bestDistance) <= RATIO_TOLERANCE) {
                return area(candidate) > area(best);
            }
            return candidateDistance < bestDistance;
        }
    }

    /**
     * The largest size that fits the bounds, which is the one closest to them.
     */
    public static class DimensionFrameSizeAssessor extends FrameSizeAssessorBase {
        @Override
        protected boolean isBetter(Camera.Size candidate, Camera.Size best, int longEdge, int shortEdge) {
            return area(candidate) > area(best);
        }
    }

    static int degreesOf(int rotation) {
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * The angle for Camera.setDisplayOrientation; a front camera's preview is mirrored, so its
     * angle is taken the other way round.
     */
    public static class PreviewFrameRotationAssessor {
        public int estimateRotation(int displayRotation, int sensorOrientation, boolean front) {
            final int degrees = degreesOf(displayRotation);
            return front
                    ? (360 - (sensorOrientation + degrees) % 360) % 360
                    : (sensorOrientation - degrees + 360) % 360;
        }
    }

    /**
     * The angle for Camera.Parameters.setRotation, which turns the saved picture upright.
     */
    public static class PictureFrameRotationAssessor {
        public int estimateRotation(int displayRotation, int sensorOrientation, boolean front) {
            final int degrees = degreesOf(displayRotation);
            return front
                    ? (sensorOrientation - degrees + 360) % 360
                    : (sensorOrientation + degrees) % 360;
        }
    }
}
