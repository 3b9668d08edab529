/*
 * A frame layout that forces its height to equal its width whenever the width spec carries a
 * positive size. Its children are then measured inside a square.
 */
package com.syravo.stylei.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquaredFrameLayout extends FrameLayout
{
    public SquaredFrameLayout(Context context)
    {
        super(context);
    }

    public SquaredFrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SquaredFrameLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public SquaredFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // A size of 0 occurs, for example, with an UNSPECIFIED width spec; normal measurement is
        // used then. With width spec AT_MOST 720, the height becomes EXACTLY 720. The width spec
        // passes through unchanged, so the measured width can still come out smaller than 720.
        if(width <= 0)
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        else
        {
            // Force the height to match the width.
            int height = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, height);
        }
    }
}
