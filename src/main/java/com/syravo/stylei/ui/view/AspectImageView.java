/*
 * A GPUImageView whose measured size can be set by an AspectDrivenMeasurementExtension. onMeasure
 * asks the extension first and falls back to GPUImageView's own measuring when the extension
 * returns null. The aspect ratio is set by string or read from layout attributes.
 */
package com.syravo.stylei.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;

import com.synolin.utilities.android.ui.widget.extension.AspectDrivenMeasurementExtension;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class AspectImageView extends GPUImageView {
    private final AspectDrivenMeasurementExtension measurementExtension = new AspectDrivenMeasurementExtension(this);

    public AspectImageView(Context context) {
        // No attributes are read here, so the extension keeps its defaults until setAspectRatio is
        // called.
        super(context);
    }

    public AspectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            measurementExtension.initStyleable(context, attrs, 0, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        Pair<Integer, Integer> dimensions = measurementExtension.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (dimensions != null) {
            // The pair is applied directly as the final size, so GPUImageView's own measuring is
            // skipped entirely.
            this.setMeasuredDimension(dimensions.first, dimensions.second);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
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
