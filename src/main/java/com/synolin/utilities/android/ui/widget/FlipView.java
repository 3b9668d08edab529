/*
 * A FrameLayout that shows one adapter page at a time and turns to the next with a 3D flip,
 * repeating on a timer. setAdapter registers an observer whose onChanged builds the two Side slots
 * and a scroller and starts the first flip. flipStart then runs flipToNextSide, which advances
 * indexCurrentView cyclically and lets flipTo load the following page into the next slot and start
 * the scroller. Each dispatchDraw reads the scroller as a rotation in hundredths of a degree,
 * renders the visible child into one offscreen bitmap, projects that through a Camera into the
 * second bitmap and draws it. When the scroller ends, the draw pass posts the finish event and,
 * while flipStarted is set, schedules the next flip after delayDuration.
 */
package com.synolin.utilities.android.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.synolin.utilities.R;
import com.synolin.utilities.android.ui.widget.internal.RecycleBin;

import android.support.v4.widget.ScrollerCompat;

public class FlipView extends FrameLayout {

    private static final String TAG = FlipView.class.getSimpleName();

    public static final int DIRECTION_FORWARD = +1;
    public static final int DIRECTION_BACKWARD = -1;

    public static final int ORIENTATION_VERTICAL = LinearLayout.VERTICAL;
    public static final int ORIENTATION_HORIZONTAL = LinearLayout.HORIZONTAL;

    public static final int BEHAVIOR_DIRECT = 0;
    public static final int BEHAVIOR_ALTERNATING = 1;

    /**
     * Angles are kept as integers in hundredths of a degree, so the int scroller positions give
     * 0.01 degree steps; 180 degrees becomes 18000.
     */
    private static final int ANGLE_TO_DEGREES_DENOMINATOR = 100;

    /**
     * Shared no-op listener, so flipListener is never null and the dispatch runnables need no null
     * check.
     */
    private static final OnFlipListener FLIP_LISTENER_STUB = new OnFlipListener() {
        @Override
        public void onFlipStart(int pageCurrent, int pageNext, int direction) {
        }

        @Override
        public void onFlipFinish() {
        }
    };

    private static int getAngle(int degrees) {
        return degrees * ANGLE_TO_DEGREES_DENOMINATOR;
    }

    private static float getDegrees(int angle) {
        return ((float) angle) / ANGLE_TO_DEGREES_DENOMINATOR;
    }

    /**
     * One of the two page slots: the adapter view on that face plus the position and view type it
     * was made for, which flipTo needs to return the view to the recycle bin.
     */
    static class Side {

        View view;
        int position, viewType;

    }

    private static final int SIDE_CURRENT = 0;
    private static final int SIDE_NEXT = 1;

    private static final int INDEX_CHILD = 0;
    private static final int INDEX_PARENT = 1;

    private static final int INDEX_CURRENT_VIEW_UNDEFINED = -1;

    /**
     * Java's % keeps the sign of the dividend, so a negative result is wrapped: from 0 with size 3
     * and direction -1, -1 % 3 is -1, which becomes 2. A size of 0 makes % throw
     * ArithmeticException.
     */
    private static int cyclicIndex(int fromIndex, int size, int direction) {
        final int next = (fromIndex + direction) % size;
        return next < 0 ? next + size : next;
    }

    /**
     * Static paint shared by every instance for copying the offscreen bitmaps; SRC_OVER blends the
     * copied face over what is already on the target.
     */
    private static final Paint BITMAP_PAINT = new Paint();

    static {
        BITMAP_PAINT.setAntiAlias(true);
        BITMAP_PAINT.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
    }

    public FlipView(Context context) {
        this(context, null);
    }

    public FlipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWidget(context, attrs);
    }

    /**
     * Null installs the no-op stub instead of clearing the listener.
     */
    public void setOnFlipListener(OnFlipListener listener) {
        this.flipListener = listener != null ? listener : FLIP_LISTENER_STUB;
    }

    /**
     * Only a different interpolator restarts a running sequence; the scroller takes its
     * interpolator in initFlip, so the restart through resetFlip and initFlip is what applies the
     * new one.
     */
    public void setInterpolator(Interpolator interpolator) {
        if (this.interpolator != interpolator) {
            this.interpolator = interpolator;
            flipRestart();
        }
    }

    /**
     * Resource id 0 means no interpolator and passes null.
     */
    public void setInterpolator(int resId) {
        setInterpolator(resId != 0 ? AnimationUtils.loadInterpolator(getContext(), resId) : null);
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    /**
     * Orientation doubles as an index into the scroll target in flipTo: HORIZONTAL (0) drives the
     * X scroll, read back as the Y-axis rotation, and VERTICAL (1) drives Y, read as the X-axis
     * rotation.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Direction also seeds directionEffective in initFlip, so a running sequence is restarted to
     * pick it up.
     */
    public void setDirection(int direction) {
        this.direction = direction;
        flipRestart();
    }

    public int getDirection() {
        return direction;
    }

    public void setBehavior(int behavior) {
        this.behavior = behavior;
    }

    public int getBehavior() {
        return behavior;
    }

    private static void checkDurationValue(long value) {
        if (value < 0) {
            throw new IllegalArgumentException("duration value has to be non-negative!");
        }
    }

    /**
     * The new value is used by the next startScroll, not by a flip already animating.
     */
    public void setFlipDuration(int flipDuration) {
        if (this.flipDuration != flipDuration) {
            checkDurationValue(flipDuration);
            this.flipDuration = flipDuration;
        }
    }

    public int getFlipDuration() {
        return flipDuration;
    }

    /**
     * Milliseconds passed to postDelayed between the end of one flip and the start of the next.
     */
    public void setDelayDuration(long pauseDuration) {
        checkDurationValue(pauseDuration);
        this.delayDuration = pauseDuration;
    }

    public long getDelayDuration() {
        return delayDuration;
    }

    /**
     * Applies the XML values, or horizontal, forward, direct, 700 ms and 7800 ms, through the
     * public setters so they get the same checks; flipStarted is still false here, so the setters
     * that call flipRestart do nothing.
     */
    private void initWidget(Context context, AttributeSet attrs) {
        int interpolatorId = 0;
        int orientation = FlipView.ORIENTATION_HORIZONTAL;
        int direction = FlipView.DIRECTION_FORWARD;
        int behavior = FlipView.BEHAVIOR_DIRECT;
        int flipDuration = 700;
        int delayDuration = 7800;

        if (attrs != null) {
            final TypedArray arguments = context.obtainStyledAttributes(attrs, R.styleable.FlipView);


            interpolatorId = arguments.getResourceId(R.styleable.FlipView_android_interpolator, 0);

            orientation = arguments.getInt(R.styleable.FlipView_android_orientation,
                    FlipView.ORIENTATION_HORIZONTAL);
            direction = arguments.getInt(R.styleable.FlipView_direction,
                    FlipView.DIRECTION_FORWARD);
            behavior = arguments.getInt(R.styleable.FlipView_behavior,
                    FlipView.BEHAVIOR_DIRECT);

            flipDuration = arguments.getInt(R.styleable.FlipView_flipDuration,
                    700);
            delayDuration = arguments.getInt(R.styleable.FlipView_delayDuration,
                    7800);

            arguments.recycle();
        }

        setInterpolator(interpolatorId);
        setOrientation(orientation);
        setDirection(direction);
        setBehavior(behavior);
        setFlipDuration(flipDuration);
        setDelayDuration(delayDuration);
    }

    // Widget Preferences

    private OnFlipListener flipListener = FLIP_LISTENER_STUB;

    private Interpolator interpolator;
    /**
     * directionEffective is the rotation sign used by each flip; initFlip sets it to direction and
     * BEHAVIOR_ALTERNATING negates it after each flip.
     */
    private int orientation, direction, directionEffective, behavior;
    private int flipDuration;
    private long delayDuration;

    /**
     * wasScrolling records that the previous draw pass saw a running scroller, so the finish
     * handling runs once per flip.
     */
    private boolean flipStarted, wasScrolling;

    // Widget Data

    private final Side[] sides = new Side[2];
    private final RecycleBin viewRecycleBin = new RecycleBin();
    private ListAdapter adapter;
    private ScrollerCompat scroller;
    /**
     * INDEX_CURRENT_VIEW_UNDEFINED (-1) marks that no sequence is set up, which initFlip and
     * resetFlip test.
     */
    private int indexCurrentView = INDEX_CURRENT_VIEW_UNDEFINED;

    // Flipping Routine

    private final Runnable flipTask = new Runnable() {
        @Override
        public void run() {
            flipToNextSide();
        }
    };

    /**
     * onChanged only builds a sequence when none exists, so later data changes do not restart it;
     * onInvalidated tears it down.
     */
    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            initFlip();
        }

        @Override
        public void onInvalidated() {
            resetFlip();
        }
    };

    /**
     * A scrap marked valid is reused as it is; otherwise its view, if any, is handed to getView as
     * convertView. When sc is given, the view, position and type are stored so flipTo can recycle
     * the view later.
     */
    private View getSide(int position, Side sc) {
        final int viewType = adapter.getItemViewType(position);
        final RecycleBin.Scrap sidePool = viewRecycleBin.getScrapView(position, viewType);

        final View sideView;

        if ((sidePool != null) && sidePool.valid) {
            sideView = sidePool.v;
        } else {
            sideView = adapter.getView(position, sidePool != null ? sidePool.v : null, this);
        }

        sideView.setEnabled(adapter.areAllItemsEnabled() || adapter.isEnabled(position));

        if (sc != null) {
            sc.view = sideView;
            sc.position = position;
            sc.viewType = viewType;
        }

        return sideView;
    }

    /**
     * Children that flipTo adds with addView(view) get MATCH_PARENT both ways, so each page fills
     * the widget and its bitmaps.
     */
    @Override
    protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
        return new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
    }

    public boolean isFlipping() {
        return (scroller != null) && !scroller.isFinished();
    }

    /**
     * Precondition: no flip is animating, and initFlip has created the sides and scroller.
     */
    private void flipTo(int position) {
        if (isFlipping()) {
            throw new IllegalStateException("Scroller is flipping already!");
        }


        // Both locals name the same SIDE_NEXT slot: its old view, which after a swap holds the
        // page turned away from, is recycled before the slot gets the page one step past position.
        // The new view starts INVISIBLE until dispatchDraw swaps slots mid-flip.
        final Side sideBackOld = sides[SIDE_NEXT];
        if (sideBackOld.view != null) {
            removeView(sideBackOld.view);
            viewRecycleBin.addScrapView(sideBackOld.view, sideBackOld.position, sideBackOld.viewType);
        }

        final int pageNext = cyclicIndex(position, adapter.getCount(), direction);
        final Side sideFront = sides[SIDE_NEXT];
        getSide(pageNext, sideFront);
        sideFront.view.setVisibility(View.INVISIBLE);
        addView(sideFront.view);

        final int[] scrollTo = new int[2];
        // The target is 180 degrees on the axis chosen by orientation and 0 on the other, signed
        // by directionEffective: a forward horizontal flip scrolls X from 0 to 18000 over
        // flipDuration.
        scrollTo[orientation] = directionEffective * getAngle(180);
        scroller.startScroll(0, 0, scrollTo[0], scrollTo[1], flipDuration);

        // Posted rather than called, so the listener runs after this method returns, with the
        // values captured now.
        post(new FlipStartEventDispatch(sides[SIDE_CURRENT].position, pageNext, directionEffective));
        invalidate();
    }

    private void flipToNextSide() {
        // indexCurrentView is advanced first, so flipTo loads the page one further into the next
        // slot.
        flipTo(indexCurrentView = cyclicIndex(indexCurrentView, adapter.getCount(), direction));
    }

    /**
     * Runs only when no sequence exists. Setting the current slot's position to indexCurrentView
     * after the first flipTo is what lets dispatchDraw swap the slots during that first flip.
     */
    private void initFlip() {
        if (indexCurrentView == INDEX_CURRENT_VIEW_UNDEFINED) {
            for (int i = 0; i < sides.length; i++) {
                sides[i] = new Side();
            }
            scroller = ScrollerCompat.create(getContext(), interpolator);
            directionEffective = direction;
            // Start one step before the first page so the initial flip lands on it
            indexCurrentView = (direction == DIRECTION_FORWARD) ? (adapter.getCount()) : (INDEX_CURRENT_VIEW_UNDEFINED);
            flipTo(indexCurrentView);
            sides[SIDE_CURRENT].position = indexCurrentView;
        }
    }

    private void resetFlip() {
        if (indexCurrentView != INDEX_CURRENT_VIEW_UNDEFINED) {
            // Cancels any pending timed flip, and drops the slots and scroller so initFlip builds
            // a fresh sequence.
            removeCallbacks(flipTask);
            indexCurrentView = INDEX_CURRENT_VIEW_UNDEFINED;
            directionEffective = 0;
            scroller = null;
            for (int i = 0; i < sides.length; i++) {
                sides[i] = null;
            }
            invalidate();
        }
    }

    /**
     * The observer moves from the old adapter to the new one. The view type count reaches the
     * recycle bin before any view is fetched, and onChanged is called directly so the first flip
     * starts at once; a null adapter tears the flip down.
     */
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != adapter) {
            if (this.adapter != null) {
                this.adapter.unregisterDataSetObserver(adapterObserver);
            }

            this.adapter = adapter;

            if (this.adapter != null) {
                viewRecycleBin.setViewTypeCount(adapter.getViewTypeCount());
                adapter.registerDataSetObserver(adapterObserver);
                adapterObserver.onChanged();
            } else {
                adapterObserver.onInvalidated();
            }
        }
    }

    // Flip Effect

    private final PointF widgetCenter = new PointF();

    private final Bitmap[] bitmaps = new Bitmap[2];

    private final Canvas[] canvases = new Canvas[2];

    {
        canvases[0] = new Canvas();
        canvases[1] = new Canvas();
    }

    private final Camera camera = new Camera();

    private final Matrix matrixCamera = new Matrix();

    private final Matrix matrixDrawing = new Matrix();

    private final PointF vectorScaling = new PointF();

    /**
     * The offscreen bitmaps are reallocated only when the bounds change, each at full widget size;
     * the center is the pivot for both the mirroring and the camera rotation.
     */
    @Override
    @SuppressLint("DrawAllocation")
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            final int w = right - left, h = bottom - top;

            widgetCenter.set(w / 2f, h / 2f);

            canvases[SIDE_CURRENT].setBitmap(
                    bitmaps[SIDE_CURRENT] = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            );
            canvases[SIDE_NEXT].setBitmap(
                    bitmaps[SIDE_NEXT] = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            );
        }
    }

    public boolean isFlipStarted() {
        return flipStarted;
    }

    /**
     * A flip starts right away only when none is animating; otherwise the end of the current one
     * schedules the next, since flipStarted is now set.
     */
    public void flipStart() {
        if (isFlipStarted()) {
            throw new IllegalStateException("Is flipping already!");
        }
        if (indexCurrentView == INDEX_CURRENT_VIEW_UNDEFINED) {
            throw new IllegalStateException("View flip is not initialized!");
        }
        if (!isFlipping()) {
            flipToNextSide();
        }
        flipStarted = true;
    }

    /**
     * Clearing flipStarted stops dispatchDraw from scheduling more flips. With update true the
     * sequence is torn down and rebuilt, which also removes a pending flipTask.
     */
    public void flipStop(boolean update) {
        if (!isFlipStarted()) {
            throw new IllegalStateException("Is not flipping currently!");
        }
        flipStarted = false;
        if (update) {
            resetFlip();
            initFlip();
        }
    }

    public void flipStop() {
        flipStop(true);
    }

    private void flipRestart() {
        if (isFlipStarted()) {
            flipStop();
            flipStart();
        }
    }

    /**
     * Triangle weight over a scroll from 0 to bound: 0 at both ends, 1 halfway. With bound 18000,
     * 9000 gives 1 and 4500 gives 0.5; Math.abs keeps this for a negative bound, so -18000 with
     * -4500 also gives 0.5. A bound of -1, 0 or 1 gives divisor 0 and returns 0, as on the axis
     * that does not rotate.
     */
    private static float wavering(int value, int bound) {
        int divisor = bound / 2;
        return divisor != 0 ? (1f - ((float) Math.abs(value - divisor) / Math.abs(divisor))) : 0f;
    }

    /**
     * factor is the widget center, so factor times 2 is the full width or height; each is scaled
     * by its axis weight and combined as a vector length, moving the face along the camera's z
     * axis by up to that size at mid-flip and back to 0 at the end.
     */
    private static float distanceFluctuation(PointF factor, int rotY, int rotX, int sX, int sY) {
        float impactX = factor.x * 2 * wavering(rotY, sX), impactY = factor.y * 2 * wavering(rotX, sY);
        return (float) Math.sqrt((impactX * impactX) + (impactY * impactY));
    }

    /**
     * Draws the children into the given canvas; subclasses can override it to change how a face is
     * rendered.
     */
    protected void dispatchDrawSide(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // computeScrollOffset advances the scroller and returns false once it has finished, which
        // sends the pass to the else branch.
        if (scroller != null && scroller.computeScrollOffset()) {
            final int rotY = scroller.getCurrX(), rotX = scroller.getCurrY();
            camera.save();
            camera.translate(0, 0, distanceFluctuation(widgetCenter, rotY, rotX, scroller.getFinalX(), scroller.getFinalY()));
            camera.rotateX(FlipView.getDegrees(rotX));
            camera.rotateY(FlipView.getDegrees(rotY));
            camera.getMatrix(matrixCamera);
            camera.restore();
            final int angle90 = FlipView.getAngle(90);
            // Integer division counts whole quarter turns: 0 below 90 degrees, then 1 or -1, and 2
            // or -2 at exactly 180. A nonzero count mirrors the face on that axis, so the side
            // seen from behind is not drawn reversed.
            final int rotYMult = rotY / angle90, rotXMult = rotX / angle90;
            vectorScaling.set(rotYMult != 0 ? -1 : 1, rotXMult != 0 ? -1 : 1);
            // The counts differ once the animated axis passes 90 degrees, since the other stays 0.
            // Slots swap only while the front slot still holds indexCurrentView; afterwards it
            // holds the page flipTo loaded, so later frames of the flip normally skip this.
            if (rotYMult != rotXMult) {
                final Side sF = sides[SIDE_CURRENT];
                if (sF.position == indexCurrentView) {
                    Log.d(TAG, String.format(
                            "Sides switch! %d -> %d (mult: %d; %d)",
                            sides[SIDE_CURRENT].position, sides[SIDE_NEXT].position, rotYMult, rotXMult
                    ));
                    final Side sB = sides[SIDE_NEXT];
                    if (sF.view != null) {
                        sF.view.setVisibility(View.INVISIBLE);
                    }
                    sB.view.setVisibility(View.VISIBLE);
                    sides[SIDE_CURRENT] = sB;
                    sides[SIDE_NEXT] = sF;
                }
            }
            invalidate();
            wasScrolling = true;
        } else {
            if (wasScrolling) {
                post(new FlipFinishEventDispatch());
                // Only the rotation sign alternates; page order still follows direction through
                // flipToNextSide.
                if (behavior == BEHAVIOR_ALTERNATING) {
                    directionEffective *= -1;
                }
                if (isFlipStarted()) {
                    postDelayed(flipTask, delayDuration);
                }
                wasScrolling = false;
            }
        }

        // Each pass clears the reused current bitmap and renders the visible child into it through
        // the mirror scale about the center.
        final Canvas canvasF = canvases[SIDE_CURRENT];
        matrixDrawing.setScale(vectorScaling.x, vectorScaling.y, widgetCenter.x, widgetCenter.y);
        canvasF.setMatrix(matrixDrawing);
        canvasF.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
        dispatchDrawSide(canvasF);

        // That bitmap is drawn into the second through the camera matrix; the pre and post
        // translations move the rotation pivot from the origin to the widget center. After the
        // last frame both matrices keep their final values.
        Canvas canvasM = canvases[SIDE_NEXT];
        matrixDrawing.set(matrixCamera);
        matrixDrawing.preTranslate(-widgetCenter.x, -widgetCenter.y);
        matrixDrawing.postTranslate(widgetCenter.x, widgetCenter.y);
        canvasM.setMatrix(matrixDrawing);
        canvasM.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
        canvasM.drawBitmap(bitmaps[SIDE_CURRENT], 0, 0, BITMAP_PAINT);

        canvas.drawBitmap(bitmaps[SIDE_NEXT], 0, 0, BITMAP_PAINT);
    }

    /**
     * onFlipStart gets the page leaving, the page arriving and the rotation sign; both callbacks
     * are delivered through post.
     */
    public interface OnFlipListener {

        public void onFlipStart(int pageCurrent, int pageNext, int direction);

        public void onFlipFinish();

    }

    class FlipStartEventDispatch implements Runnable {

        final int pageCurrent, pageNext, direction;

        FlipStartEventDispatch(int pageCurrent, int pageNext, int direction) {
            this.pageCurrent = pageCurrent;
            this.pageNext = pageNext;
            this.direction = direction;
        }

        @Override
        public void run() {
            flipListener.onFlipStart(pageCurrent, pageNext, direction);
        }

    }

    class FlipFinishEventDispatch implements Runnable {

        @Override
        public void run() {
            flipListener.onFlipFinish();
        }

    }

}
