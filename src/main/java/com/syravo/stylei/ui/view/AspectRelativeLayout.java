/*
 * A RelativeLayout sized by an AspectDrivenMeasurementExtension. When the extension yields a width
 * and height, onMeasure turns them into AT_MOST limits and writes them into the layout params.
 * Only then does it let RelativeLayout measure its children. With a null result it measures
 * normally.
 */
package com.syravo.stylei.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.RelativeLayout;

import com.synolin.utilities.android.ui.widget.extension.AspectDrivenMeasurementExtension;

public class AspectRelativeLayout extends RelativeLayout {
    private final AspectDrivenMeasurementExtension measurementExtension = new AspectDrivenMeasurementExtension(this);

    public AspectRelativeLayout(Context context) {
        super(context);
    }

    public AspectRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(attrs != null) {
            measurementExtension.initStyleable(context, attrs, 0, 0);
        }
    }

    /**
     * Unlike the two-argument form, this passes defStyleAttr on to the extension instead of 0.
     */
    public AspectRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(attrs != null) {
            measurementExtension.initStyleable(context, attrs, defStyleAttr, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Pair<Integer, Integer> dimensions = measurementExtension.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (dimensions != null) {
            // AT_MOST keeps RelativeLayout and its children inside the computed box. For example,
            // a (300, 200) result becomes limits of 300 and 200 pixels.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(dimensions.first, MeasureSpec.AT_MOST);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(dimensions.second, MeasureSpec.AT_MOST);
            // The size is also written into the layout params, from which a parent builds later
            // measure specs, so those passes start from the same size. getLayoutParams must return
            // non-null here, so the view has to sit inside a parent.
            getLayoutParams().height = dimensions.second;
            getLayoutParams().width = dimensions.first;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Sets the desired aspect ratio of this view.
     */
    public void setAspectRatio(final String aspectRatio) {
        measurementExtension.setAspectRatio(aspectRatio);
    }

    /**
     * Gets the current aspect ratio of this View.
     */
    public Pair<Integer, Float> getAspectRatio() {
        return measurementExtension.getAspectRatio();
    }
}
