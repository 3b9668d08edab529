/*
 * Keeps a view at a width:height ratio while it is measured. The ratio comes from the aspectRatio
 * style attribute or from a setAspectRatio call, and is stored as a long-side flag plus a ratio of
 * at least 1. A change in the ratio requests a new layout. onMeasure turns the measure specs into
 * a width and height, or into null when it has nothing to impose.
 */
package com.synolin.utilities.android.ui.widget.extension;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import com.synolin.utilities.R;

/**
 * Measures a view to a width:height ratio. The ratio is kept as (first, second): first == 1 means
 * width:height = second:1, first == 0 means width:height = 1:second; second is at least 1, or NaN
 * when no ratio is set.
 */
public class AspectDrivenMeasurementExtension extends WidgetExtension<View> {

    private int longSide = 1;
    private float ratio = Float.NaN;

    public AspectDrivenMeasurementExtension(View target) {
        super(target);
    }

    @Override
    public void initStyleable(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.AspectDrivenMeasurementExtension, defStyleAttr, defStyleRes);
        final String aspectRatio = a.getString(R.styleable.AspectDrivenMeasurementExtension_aspectRatio);
        a.recycle();
        // When the attribute is absent, the ratio stays unset.
        if (aspectRatio != null) {
            setAspectRatio(aspectRatio);
        }
    }

    /**
     * "W:H" (e.g. "4:3") or a single number W/H; null or empty clears the ratio.
     */
    public void setAspectRatio(String aspectRatio) {
        if (TextUtils.isEmpty(aspectRatio)) {
            setAspectRatio(Float.NaN, 1f);
            return;
        }
        final int colon = aspectRatio.indexOf(':');
        try {
            if (colon < 0) {
                // A single number is read as W:1, so "1.5" gives 1.5:1.
                setAspectRatio(Float.parseFloat(aspectRatio.trim()), 1f);
            } else {
                setAspectRatio(Float.parseFloat(aspectRatio.substring(0, colon).trim()),
                        Float.parseFloat(aspectRatio.substring(colon + 1).trim()));
            }
        } catch (NumberFormatException e) {
            // This is also thrown for "4:", since the empty part after the colon cannot be parsed.
            throw new IllegalArgumentException("Bad aspect ratio: " + aspectRatio, e);
        }
    }

    /**
     * A zero, negative or NaN side clears the ratio.
     */
    public void setAspectRatio(float width, float height) {
        final int newLongSide;
        final float newRatio;
        // The negated comparisons also catch NaN, and "Infinity", which parseFloat accepts, is
        // rejected as well.
        if (!(width > 0) || !(height > 0) || Float.isInfinite(width) || Float.isInfinite(height)) {
            newLongSide = 1;
            newRatio = Float.NaN;
        } else if (width >= height) {
            newLongSide = 1;
            newRatio = width / height;
        } else {
            newLongSide = 0;
            // For example, 3:4 gives longSide 0 and a ratio of 4/3, about 1.333.
            newRatio = height / width;
        }
        // Float.compare treats NaN as equal to NaN, so clearing a ratio that is already cleared
        // does not request a layout.
        if (newLongSide != longSide || Float.compare(newRatio, ratio) != 0) {
            longSide = newLongSide;
            ratio = newRatio;
            getExtendable().requestLayout();
        }
    }

    public Pair<Integer, Float> getAspectRatio() {
        return new Pair<Integer, Float>(longSide, ratio);
    }

    /**
     * The (width, height) that keeps the ratio within the specs, or null when no ratio is set or
     * the specs leave nothing to choose (both exact, or both unspecified).
     */
    public Pair<Integer, Integer> onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (Float.isNaN(ratio)) {
            return null;
        }
        final int wMode = View.MeasureSpec.getMode(widthMeasureSpec);
        final int hMode = View.MeasureSpec.getMode(heightMeasureSpec);
        final int wSize = View.MeasureSpec.getSize(widthMeasureSpec);
        final int hSize = View.MeasureSpec.getSize(heightMeasureSpec);
        // height = width * hPerW
        final float hPerW = longSide == 1 ? 1f / ratio : ratio;

        // For example, hPerW is 0.75 for 4:3 and about 1.333 for 3:4.
        int width;
        int height;
        if (wMode == View.MeasureSpec.EXACTLY && hMode == View.MeasureSpec.EXACTLY) {
            return null;
        } else if (wMode == View.MeasureSpec.EXACTLY) {
            width = wSize;
            height = Math.round(width * hPerW);
            if (hMode == View.MeasureSpec.AT_MOST) {
                // The height is capped without shrinking the width, so the ratio no longer holds.
                // For example, 4:3 with an exact width of 400 gives a height of 300, cut to 250
                // under AT_MOST 250.
                height = Math.min(height, hSize);
            }
        } else if (hMode == View.MeasureSpec.EXACTLY) {
            height = hSize;
            width = Math.round(height / hPerW);
            if (wMode == View.MeasureSpec.AT_MOST) {
                width = Math.min(width, wSize);
            }
        } else if (wMode == View.MeasureSpec.AT_MOST) {
            // With both sides at most, the width limit is applied first, and if the height then
            // exceeds its limit both are shrunk. For example, 3:4 under 400 by 500 gives 400×533,
            // then 375×500.
            width = wSize;
            height = Math.round(width * hPerW);
            if (hMode == View.MeasureSpec.AT_MOST && height > hSize) {
                height = hSize;
                width = Math.round(height / hPerW);
            }
        } else if (hMode == View.MeasureSpec.AT_MOST) {
            // This branch is reached only when the width is unspecified.
            height = hSize;
            width = Math.round(height / hPerW);
        } else {
            return null;
        }
        return new Pair<Integer, Integer>(width, height);
    }
}
