/*
 * An adapter view that shows up to maxVisible adapter items as a stack of cards, placed by
 * FrameLayout-style gravity and margins. Adapter notifications call requestLayout. onLayout
 * rebuilds every card whenever the remembered active card is not the child at activeIndex.
 * addCards inserts each card at child index 0, so the first adapter item ends up drawn on top and
 * becomes the active card returned by getSelectedView and getActiveCard. setAdapter and
 * clearActiveCard reset the active card, so the next layout pass rebuilds the stack.
 */
package com.syravo.stylei.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.FrameLayout;

import unnamed.MeasuredAdapterView;
import unnamed.R;

public class StackAdapterView extends MeasuredAdapterView
{
    /**
     * Both a change and an invalidation lead to the same check in onLayout, which decides whether
     * the cards are rebuilt.
     */
    class AdapterDataObserver extends DataSetObserver
    {
        private AdapterDataObserver()
        {
        }

        @Override
        public void onChanged()
        {
            requestLayout();
        }

        @Override
        public void onInvalidated()
        {
            requestLayout();
        }
    }

    private Adapter adapter;
    /**
     * Defaults to 4. The full constructor replaces it with index 3 of the SwipeFlingAdapterView
     * styleable, which every constructor reaches through this(...).
     */
    private int maxVisible = 4;
    private AdapterDataObserver dataObserver;

    public StackAdapterView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeFlingAdapterView, defStyleAttr, 0);
        maxVisible = a.getInt(3, maxVisible);
        a.recycle();
    }


    public StackAdapterView(Context context)
    {
        this(context, null);
    }

    public StackAdapterView(Context context, AttributeSet attrs)
    {
        this(context, attrs, R.attr.swipeFlingStyle);
    }

    @Override
    public View getSelectedView()
    {
        return activeCard;
    }

    @Override
    public void requestLayout()
    {
        // Drops layout requests made while onLayout is removing, adding, measuring or placing
        // cards, so the rebuild does not schedule another pass for itself.
        if(!layoutInProgress)
        {
            super.requestLayout();
        }
    }

    /**
     * The child index, not the adapter position, of the card treated as active; addCards sets it
     * to the last position it added.
     */
    private int activeIndex = 0;
    private boolean layoutInProgress = false;
    private View activeCard = null;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        if(adapter != null)
        {
            layoutInProgress = true;
            int adapterCount = adapter.getCount();
            if(adapterCount == 0)
            {
                removeAllViewsInLayout();
            }
            else
            {
                View view = getChildAt(activeIndex);
                // Rebuild the stack unless the active card is still in place.
                if(activeCard == null || view == null || view != activeCard)
                {
                    removeAllViewsInLayout();
                    addCards(0, adapterCount);
                    updateActiveCard();
                }
            }
            layoutInProgress = false;
        }
    }

    private void addCards(int startingPosition, final int adapterCount)
    {
        // The bound is min(count, maxVisible): 10 items with maxVisible 4 give positions 0 to 3.
        // No convert view is passed, so every rebuild gets fresh views, and views that are GONE
        // are fetched but not added.
        for(int position = startingPosition; position < Math.min(adapterCount, maxVisible); ++position)
        {
            View newUnderChild = adapter.getView(position, null, this);
            if(newUnderChild.getVisibility() != GONE)
            {
                layoutCard(newUnderChild);
                activeIndex = position;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void layoutCard(View view)
    {
        // Expects FrameLayout.LayoutParams, which generateLayoutParams supplies for views inflated
        // with this view as parent.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Insertion at index 0 places each new card beneath the earlier ones in drawing order; the
        // true flag stops this add from requesting a layout.
        addViewInLayout(view, 0, lp, true);
        // Only a view that asked for layout is measured again. Otherwise cleanupLayoutState clears
        // its pending layout flag and its existing measured size is used.
        final boolean needToMeasure = view.isLayoutRequested();
        if(needToMeasure)
        {
            int childWidthSpec = getChildMeasureSpec(getWidthMeasureSpec(),
                    getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin,
                    lp.width);
            int childHeightSpec = getChildMeasureSpec(getHeightMeasureSpec(),
                    getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin,
                    lp.height);
            view.measure(childWidthSpec, childHeightSpec);
        }
        else
        {
            cleanupLayoutState(view);
        }
        final int w = view.getMeasuredWidth();
        final int h = view.getMeasuredHeight();
        int gravity = lp.gravity;
        // -1 is FrameLayout.LayoutParams' value for no gravity; the card then falls back to
        // top-start.
        if(gravity == -1)
        {
            gravity = Gravity.TOP | Gravity.START;
        }
        int layoutDirection = getLayoutDirection();
        final int absoluteGravity = Gravity.getAbsoluteGravity(gravity, layoutDirection);
        final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        int childLeft;
        int childTop;
        switch(absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK)
        {
            case Gravity.CENTER_HORIZONTAL:
                // For example, width 400, no padding, card width 300 and no margins give childLeft
                // 50, which centres the card.
                childLeft = (getWidth() + getPaddingLeft() - getPaddingRight() - w) / 2 +
                        lp.leftMargin - lp.rightMargin;
                break;
            case Gravity.END:
                childLeft = getWidth() + getPaddingRight() - w - lp.rightMargin;
                break;
            case Gravity.START:
            default:
                childLeft = getPaddingLeft() + lp.leftMargin;
                break;
        }
        switch(verticalGravity)
        {
            case Gravity.CENTER_VERTICAL:
                childTop = (getHeight() + getPaddingTop() - getPaddingBottom() - h) / 2 +
                        lp.topMargin - lp.bottomMargin;
                break;
            case Gravity.BOTTOM:
                // For example, height 600, no padding, card height 500 and no margin give childTop
                // 100, which aligns the card to the bottom.
                childTop = getHeight() - getPaddingBottom() - h - lp.bottomMargin;
                break;
            case Gravity.TOP:
            default:
                childTop = getPaddingTop() + lp.topMargin;
                break;
        }
        int right = childLeft + w;
        int bottom = childTop + h;
        view.layout(childLeft, childTop, right, bottom);
    }

    private void updateActiveCard()
    {
        if(getChildCount() > 0)
        {
            // With three visible items, the children end up as [item2, item1, item0] and
            // activeIndex is 2. getChildAt(2) is therefore item 0, the topmost drawn card.
            activeCard = getChildAt(activeIndex);
        }
    }

    public View getActiveCard()
    {
        return activeCard;
    }

    /**
     * Takes effect on the next rebuild; this call alone neither rebuilds the stack nor requests a
     * layout.
     */
    public void setMaxVisible(int MAX_VISIBLE)
    {
        this.maxVisible = MAX_VISIBLE;
    }

    @Override
    public Adapter getAdapter()
    {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter)
    {
        // Unregisters the old observer first, so the previous adapter stops triggering layouts on
        // this view.
        if(this.adapter != null && dataObserver != null)
        {
            this.adapter.unregisterDataSetObserver(dataObserver);
            dataObserver = null;
        }
        this.adapter = adapter;
        // Clearing the active card makes the next onLayout rebuild from the new adapter; this
        // method does not request that layout itself.
        activeCard = null;
        if(this.adapter != null && dataObserver == null)
        {
            dataObserver = new AdapterDataObserver();
            this.adapter.registerDataSetObserver(dataObserver);
        }

    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs)
    {
        // FrameLayout params let XML-declared cards carry the gravity and margins that layoutCard
        // reads.
        return new FrameLayout.LayoutParams(getContext(), attrs);
    }

    public void clearActiveCard()
    {
        // The next onLayout then removes all cards and adds them again from adapter position 0.
        activeCard = null;
    }
}
