/*
 * An ImageView that lets the user drag the image with one finger, scale it with two, and cycle its
 * fit mode with a double tap. onTouchEvent first gives each event to a double-tap detector. It
 * then tracks the active gesture in gestureId and the anchor pointers in pointerId, calling
 * OnEnterTouchState and OnLeaveTouchState as fingers go down and up, and ProcessMovingTouch on
 * each move. The enter and leave methods set up the pin point, squared slop, squared pinch length
 * and the matrix pair that every move reads. A drag or pinch switches the view to MATRIX scaling,
 * and a double tap switches back to a fixed scale type.
 */
package com.synolin.utilities.android.ui.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.synolin.utilities.android.util.CommonUtils;

public class ImagePreview extends ImageView {

    /**
     * Scale types a double tap cycles through, in this order; CommonUtils.cyclicIndex wraps the
     * index.
     */
    private final static ScaleType[] previewState = new ScaleType[]{
            ScaleType.CENTER,
            ScaleType.CENTER_INSIDE,
            ScaleType.CENTER_CROP
    };
    private final static int INDEX_ORIGINAL = 0;
    private final static int INDEX_CURRENT = 1;
    private final static int GESTURE_ID_UNDEFINED = -1;
    /**
     * Gesture ids are ordered levels, with a pinch built on the drag state; the enter, leave and
     * move code compare ids with < and >= and rely on TRANSLATE < TRANSFORM.
     */
    private final static int GESTURE_ID_TRANSLATE = 0;
    private final static int GESTURE_ID_TRANSFORM = 1;
    private final static int POINTER_ID_INVALID = MotionEvent.INVALID_POINTER_ID;

    /**
     * Passed to setPreviewState before being incremented, so the first double tap passes -1 and
     * the second 0.
     */
    private int indexPreviewState = -1;
    private GestureDetector doubleTapDetector;

    private int gestureId = GESTURE_ID_UNDEFINED;
    /**
     * Slot 0 holds the pointer used as the pin and pinch reference; slot 1 holds the second finger
     * of a pinch.
     */
    private int pointerId[] = new int[]{POINTER_ID_INVALID, POINTER_ID_INVALID};
    /**
     * Slot 0 is the base matrix each move starts from, and slot 1 is the working matrix rebuilt
     * from it and shown; the drag teardown sets both to null.
     */
    private Matrix matrixSource[] = new Matrix[]{null, null};
    private float touchPinX = Float.NaN;
    private float touchPinY = Float.NaN;
    /**
     * Stored squared so that it can be compared with squared distances without a square root.
     */
    private float touchSlop = Float.NaN;
    /**
     * Squared distance between the pin and the second pointer when the pinch began.
     */
    private float cutLength = Float.NaN;

    public ImagePreview(Context context) {
        super(context);
        initWidget(context, null, 0, 0);
    }

    public ImagePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWidget(context, attrs, 0, 0);
    }

    public ImagePreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWidget(context, attrs, defStyleAttr, 0);
    }

    private void setPreviewState(final int index) {
        // Under any of these scale types ImageView computes the image matrix from the type, so a
        // dragged or scaled image returns to a fitted layout.
        super.setScaleType(previewState[CommonUtils.cyclicIndex(index, previewState.length)]);
    }

    private void togglePreviewState() {
        setPreviewState(indexPreviewState++);
    }

    private void initWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // onDoubleTap returns true, so the detector reports the event as consumed and onTouchEvent
        // returns before the drag and pinch code.
        doubleTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                togglePreviewState();
                return true;
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (doubleTapDetector.onTouchEvent(event)) {
            return true;
        }

        // Stays true for down and up actions, so the view keeps receiving the gesture; only moves
        // and other actions can return false.
        boolean processed = true;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                gestureId = GESTURE_ID_TRANSLATE;
                pointerId[0] = event.getPointerId(event.getActionIndex());
                OnEnterTouchState(gestureId, event);
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // getPointerCount includes the new finger, so more than two means a third one: the
                // running pinch is committed and restarted with this finger as its second pointer;
                // with exactly two, a drag becomes a pinch.
                if (event.getPointerCount() > 2) {
                    OnLeaveTouchState(gestureId, event);
                } else {
                    gestureId = GESTURE_ID_TRANSFORM;
                }
                pointerId[1] = event.getPointerId(event.getActionIndex());
                // For TRANSFORM both setup blocks run: the shown matrix is re-read, pointer 0 is
                // re-pinned, and the pinch length is measured to the new pointer.
                OnEnterTouchState(gestureId, event);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // The gesture to resume after the lift; it stays the current one unless only one
                // finger will remain.
                int discardedGestureId = gestureId;
                int discardedPointerId = event.getPointerId(event.getActionIndex());
                boolean isChanged = false;
                if (pointerId[0] == discardedPointerId) {
                    // The lifting pointer is still in this event, so the anchor moves to the
                    // pointer after it in index order.
                    pointerId[0] = event.getPointerId(event.getActionIndex() + 1);
                    isChanged = true;
                }
                // The count still includes the lifting finger, so exactly two here means one
                // finger will remain.
                if (event.getPointerCount() > 2) {
                    if (pointerId[1] == discardedPointerId) {
                        pointerId[1] = event.getPointerId(event.getActionIndex() - 1);
                        isChanged = true;
                    }
                } else {
                    // Only one pointer remains: fall back to translating
                    discardedGestureId = GESTURE_ID_TRANSLATE;
                    isChanged = true;
                }
                // Leaving and re-entering commits the matrix built so far and re-pins the touch
                // point, so the image does not jump. Example: lifting the second finger of a pinch
                // leaves TRANSFORM, then enters TRANSLATE pinned at the remaining finger.
                if (isChanged) {
                    OnLeaveTouchState(gestureId, event);
                    gestureId = discardedGestureId;
                    OnEnterTouchState(gestureId, event);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                OnLeaveTouchState(gestureId, event);
                // With no gesture active, ProcessMovingTouch ignores later moves until the next
                // down.
                gestureId = GESTURE_ID_UNDEFINED;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                processed = ProcessMovingTouch(gestureId, event);
                break;
            }
            default: {
                // Other actions, such as a cancel, go to ImageView's own handling, and its result
                // is returned.
                processed = super.onTouchEvent(event);
            }
        }

        return processed;
    }

    /**
     * The first block prepares a drag and the second a pinch. The second reads touchPinX and
     * touchPinY, so it depends on the first block, which runs whenever a gesture is already
     * active.
     */
    private void OnEnterTouchState(int gestureId, MotionEvent event) {
        if (gestureId == GESTURE_ID_TRANSLATE ||
                (gestureId > GESTURE_ID_TRANSLATE && this.gestureId >= 0)) {
            // MATRIX makes the matrix set in ProcessMovingTouch take effect; copying the current
            // image matrix lets the drag start from where the image is shown.
            super.setScaleType(ScaleType.MATRIX);
            matrixSource[0] = new Matrix(getImageMatrix());
            matrixSource[1] = new Matrix(getImageMatrix());
            int index = event.findPointerIndex(pointerId[0]);
            touchPinX = event.getX(index);
            touchPinY = event.getY(index);
            ViewConfiguration configuration = ViewConfiguration.get(getContext());
            touchSlop = configuration.getScaledTouchSlop();
            // Example: a scaled slop of 8 px is stored as 64.
            touchSlop *= touchSlop;
        }
        if (gestureId == GESTURE_ID_TRANSFORM ||
                (gestureId > GESTURE_ID_TRANSFORM && this.gestureId >= GESTURE_ID_TRANSFORM)) {
            int index = event.findPointerIndex(pointerId[GESTURE_ID_TRANSFORM]);
            float x = event.getX(index) - touchPinX;
            float y = event.getY(index) - touchPinY;
            // Example: pin (100, 100) and second finger (130, 140) give 30² + 40² = 2500.
            cutLength = x*x + y*y;
            // The working matrix becomes the base, so later moves apply on top of what is already
            // shown.
            matrixSource[0] = matrixSource[1];
            matrixSource[1] = new Matrix(matrixSource[1]);
        }
    }

    /**
     * The pinch block commits the working matrix and clears the pinch length; the drag block
     * clears the pin, the slop and both matrices. Each block runs for its own id, or for a lower
     * id while the current gesture is at least that level.
     */
    private void OnLeaveTouchState(int gestureId, MotionEvent event) {
        if (gestureId == GESTURE_ID_TRANSFORM ||
                (gestureId < GESTURE_ID_TRANSFORM && this.gestureId >= GESTURE_ID_TRANSFORM)) {
            matrixSource[0] = matrixSource[1];
            matrixSource[1] = new Matrix(matrixSource[1]);
            cutLength = Float.NaN;
        }
        if (gestureId == GESTURE_ID_TRANSLATE ||
                (gestureId < GESTURE_ID_TRANSLATE && this.gestureId >= GESTURE_ID_TRANSLATE)) {
            touchSlop = Float.NaN;
            touchPinX = touchPinY = Float.NaN;
            matrixSource[1] = null;
            matrixSource[0] = null;
        }
    }

    private boolean ProcessMovingTouch(int gestureId, MotionEvent event) {
        if (gestureId != GESTURE_ID_UNDEFINED) {
            Matrix dst = matrixSource[1];
            // dst is reset to the base on every move, so the offset and scale are recomputed from
            // the gesture start rather than added up event by event.
            dst.set(matrixSource[0]);
            int index = event.findPointerIndex(pointerId[0]);
            float x = event.getX(index);
            float y = event.getY(index);
            if (gestureId >= GESTURE_ID_TRANSLATE) {
                float dx = x - touchPinX;
                float dy = y - touchPinY;
                // Within the slop no translation happens, and the reference point falls back to
                // pointer 0's last historical position in this batch, if there is one.
                if (dx * dx + dy * dy < touchSlop) {
                    int historySize = event.getHistorySize();
                    int historyIndex = historySize - 1;
                    if (historySize > 0) {
                        x = event.getHistoricalX(index, historyIndex);
                        y = event.getHistoricalY(index, historyIndex);
                    }
                } else {
                    // A pinch is not translated by the first finger's offset; it only scales about
                    // the midpoint.
                    if (gestureId == GESTURE_ID_TRANSLATE) {
                        dst.postTranslate(dx, dy);
                    }
                }
            }
            if (gestureId >= GESTURE_ID_TRANSFORM) {
                index = event.findPointerIndex(pointerId[GESTURE_ID_TRANSFORM]);
                float dx = event.getX(index) - x;
                float dy = event.getY(index) - y;
                float cl = dx * dx + dy * dy;
                float cx = x + dx / 2;
                float cy = y + dy / 2;
                // Example: cutLength 2500 and a current distance of 60 px give cl 3600; the
                // difference of 1100 is at least a slop of 64, so the scale is 3600 / 2500 = 1.44
                // about the midpoint.
                if (Math.abs(cl - cutLength) >= touchSlop) {
                    float scaleXY = cl / cutLength;
                    dst.postScale(scaleXY, scaleXY, cx, cy);
                }
            }
            setImageMatrix(dst);

            return true;
        }

        // No gesture is active, so the move is reported as not handled.
        return false;
    }
}
