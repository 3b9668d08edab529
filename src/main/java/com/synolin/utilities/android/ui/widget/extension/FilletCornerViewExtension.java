/*
 * Rounds a View's corners by drawing its content into an off-screen bitmap, masking that bitmap
 * with an alpha shape, and then copying it to the real canvas. Radii come from style attributes or
 * setFilletRadius and are kept in radii. onLayout rebuilds the bitmap, canvas and mask through
 * updateDrawingCache when the size changes or a radius has changed. draw then runs the caller's
 * drawing into that bitmap on each frame. draw needs an earlier onLayout call with changed true,
 * because only that call creates output and cache.
 */
package com.synolin.utilities.android.ui.widget.extension;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.synolin.utilities.R;
import com.synolin.utilities.android.util.CommonUtils;

public class FilletCornerViewExtension extends WidgetExtension<View> {
    // region IExtensionProvider

    /**
     * part of extension provider interface for {@link FilletCornerViewExtension}.
     */
    public interface IExtensionProvider {
        void setFilletRadius(float radius);

        void setFilletRadius(
                float topLeftRadius,
                float topRightRadius,
                float bottomRightRadius,
                float bottomLeftRadius);
    }

    // endregion

    // region Fillet radius update

    enum FilletRadius {
        TopLeft,
        TopRight,
        BottomLeft,
        BottomRight
    }

    /**
     * Holds one radius per corner in pixels, indexed by FilletRadius ordinal; each is zero until
     * set.
     */
    private float[] radii = new float[4];
    /**
     * Set when any radius changes, and cleared only after updateDrawingCache redraws the mask.
     */
    private boolean isDirty;
    /**
     * Becomes true at the end of initStyleable, even if no attributes were obtained, so radius
     * changes made before then do not invalidate the view.
     */
    private boolean isInitialized;

    public void setFilletRadius(float radius) {
        setFilletRadius(radius, radius, radius, radius);
    }

    /**
     * The arguments run clockwise from the top left, unlike the enum order, so each one is matched
     * to its slot by name. Negative values are stored as 0.
     */
    public void setFilletRadius(
            float topLeftRadius,
            float topRightRadius,
            float bottomRightRadius,
            float bottomLeftRadius) {
        if (Float.compare(radii[FilletRadius.TopLeft.ordinal()], topLeftRadius) != 0) {
            radii[FilletRadius.TopLeft.ordinal()] = Math.max(topLeftRadius, 0);
            isDirty = true;
        }

        if (Float.compare(radii[FilletRadius.TopRight.ordinal()], topRightRadius) != 0) {
            radii[FilletRadius.TopRight.ordinal()] = Math.max(topRightRadius, 0);
            isDirty = true;
        }

        if (Float.compare(radii[FilletRadius.BottomLeft.ordinal()], bottomLeftRadius) != 0) {
            radii[FilletRadius.BottomLeft.ordinal()] = Math.max(bottomLeftRadius, 0);
            isDirty = true;
        }

        if (Float.compare(radii[FilletRadius.BottomRight.ordinal()], bottomRightRadius) != 0) {
            radii[FilletRadius.BottomRight.ordinal()] = Math.max(bottomRightRadius, 0);
            isDirty = true;
        }

        // invalidate alone does not rebuild the mask; the new radii take effect at the next
        // onLayout, which sees isDirty.
        if (isDirty && isInitialized) {
            getExtendable().invalidate();
        }
    }

    // endregion

    // region Drawing cache

    private Bitmap cache;
    private Bitmap alpha;
    private Canvas output;
    /**
     * With DST_IN, drawing this paint keeps destination pixels only where the mask has alpha, so
     * the cut-away corners turn transparent.
     */
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FilletCornerViewExtension(View target) {
        super(target);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        maskPaint.setColor(0xFF000000);
    }

    /**
     * Drops the bitmap and canvas references only when a canvas exists, and always detaches the
     * mask shader. updateDrawingCache calls this before allocating a new bitmap.
     */
    public void dispose() {
        if (output != null) {
            cache = null;
            alpha = null;
            output = null;
        }

        maskPaint.setShader(null);
    }

    /**
     * Because cache backs output, every frame clears it, redraws the content, masks it, and then
     * blits it with no paint at the origin of intermediate.
     */
    public void draw(Canvas intermediate,
                     CommonUtils.Function<Canvas, Void> action) {
        // clear intermediate bitmap to make it reusable between frames
        output.drawColor(0, PorterDuff.Mode.CLEAR);

        // draw content to the intermediate bitmap
        action.call(output);

        // add alpha on top to indicate corners
        output.drawPaint(maskPaint);

        // copy data to the final canvas
        intermediate.drawBitmap(cache, 0, 0, null);
    }

    @Override
    public void initStyleable(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.FilletCornerViewExtension,
                defStyleAttr,
                defStyleRes);

        if (typedArray != null) {
            // filletRadius is the fallback for each corner attribute, so that one attribute rounds
            // all four corners while a corner attribute overrides only its own corner.
            float defaultRadius = typedArray.getDimension(
                    R.styleable.FilletCornerViewExtension_filletRadius, 0f);
            float topLeftRadius = typedArray.getDimension(
                    R.styleable.FilletCornerViewExtension_filletRadiusTopLeft, defaultRadius);
            float topRightRadius = typedArray.getDimension(
                    R.styleable.FilletCornerViewExtension_filletRadiusTopRight, defaultRadius);
            float bottomLeftRadius = typedArray.getDimension(
                    R.styleable.FilletCornerViewExtension_filletRadiusBottomLeft, defaultRadius);
            float bottomRightRadius = typedArray.getDimension(
                    R.styleable.FilletCornerViewExtension_filletRadiusBottomRight, defaultRadius);
            setFilletRadius(topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius);

            typedArray.recycle();
        }

        isInitialized = true;
    }

    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // A radius change alone redraws the mask into the existing bitmap; only a layout change
        // allocates a new bitmap at the new size.
        if (changed || isDirty) {
            int width = right - left;
            int height = bottom - top;

            // recreate the bitmap only if the layout has changed
            updateDrawingCache(changed, width, height);
        }
    }

    private void updateDrawingCache(boolean forceUpdate, int width, int height) {
        if (forceUpdate) {
            dispose();
            cache = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            output = new Canvas(cache);
        }

        Paint fillTransparentPaint = new Paint();
        Paint fillBlackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        fillTransparentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        fillTransparentPaint.setColor(0);
        fillBlackPaint.setColor(0xFF000000);

        // max allowed local radius
        int minSide = Math.min(width, height);
        // minSide / 2 is integer division done before widening. For a 101 by 75 view, minSide is
        // 75 and maxRadius is 37.0, so a requested radius of 50 is drawn as 37.
        float maxRadius = minSide / 2;

        // top left corner
        output.drawPaint(fillBlackPaint);
        // The mask is built in cache itself. The bitmap is first filled opaque, then for each
        // corner an r by r square is cleared and a circle of radius r is drawn, centred r in from
        // both edges. With r = 10 at the top left, the square spans 0 to 10 and the circle at
        // (10,10) refills its inner quarter, leaving only the outer corner transparent.
        float topLeftRadius = Math.min(radii[FilletRadius.TopLeft.ordinal()], maxRadius);
        RectF topLeftRect = new RectF(0, 0, topLeftRadius, topLeftRadius);
        output.drawRect(topLeftRect, fillTransparentPaint);
        output.drawCircle(topLeftRadius, topLeftRadius, topLeftRadius, fillBlackPaint);

        // top right corner
        float topRightRadius = Math.min(radii[FilletRadius.TopRight.ordinal()], maxRadius);
        RectF topRightRect = new RectF(width - topRightRadius, 0, width, topRightRadius);
        output.drawRect(topRightRect, fillTransparentPaint);
        output.drawCircle(
                width - topRightRadius, topRightRadius, topRightRadius, fillBlackPaint);

        // bottom left corner
        float bottomLeftRadius = Math.min(radii[FilletRadius.BottomLeft.ordinal()], maxRadius);
        RectF bottomLeftRect =
                new RectF(0, height - bottomLeftRadius, bottomLeftRadius, height);
        output.drawRect(bottomLeftRect, fillTransparentPaint);
        output.drawCircle(
                bottomLeftRadius, height - bottomLeftRadius, bottomLeftRadius, fillBlackPaint);

        // bottom right corner
        float bottomRightRadius = Math.min(radii[FilletRadius.BottomRight.ordinal()], maxRadius);
        RectF bottomRightRect =
                new RectF(
                        width - bottomRightRadius,
                        height - bottomRightRadius,
                        width, height);
        output.drawRect(bottomRightRect, fillTransparentPaint);
        output.drawCircle(
                width - bottomRightRadius,
                height - bottomRightRadius,
                bottomRightRadius,
                fillBlackPaint);

        // extractAlpha copies the alpha channel out, so the mask survives draw clearing cache on
        // every frame.
        alpha = cache.extractAlpha();
        maskPaint.setShader(new BitmapShader
                (alpha, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        // Once cleared, onLayout skips mask work until a radius or the layout changes again.
        isDirty = false;
    }

    // endregion
}
