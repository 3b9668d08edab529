/*
 * An image view that shows one drawable from an array of state drawables and remembers which one
 * is current. setStates fills the array from varargs or an array resource and selects state 0.
 * setStateIndex moves to another state, and CommonUtils.cyclicIndex keeps the stored index within
 * the array length. The new image is set at once, while onStateChanged runs later from the view's
 * message queue. Each listener setter stores a shared empty implementation in place of a null
 * argument.
 */
package com.syravo.stylei.ui.view;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.synolin.utilities.android.util.CommonUtils;

import android.support.v4.content.ContextCompat;

public class MultistateButton extends ImageView
{
    public interface OnStateChangeListener
    {
    }

    private static final OnStateChangeListener emptyStateListener = new OnStateChangeListener() {};
    private OnStateChangeListener stateChangeListener;
    private OnClickListener clickListener;
    private int stateIndex;

    public void setOnStateChangeListener(OnStateChangeListener listener)
    {
        this.stateChangeListener = listener != null ? listener : emptyStateListener;
    }

    /**
     * A "No-op" click listener stored in place of a null listener.
     */
    private static final OnClickListener noOpClickListener = new OnClickListener() {@Override public void onClick(View v) {}};

    protected void onStateChanged(int newState)
    {
    }

    /**
     * Does nothing while no drawables are set, so stateIndex keeps its old value. stateIndex holds
     * the value from cyclicIndex, but onStateChanged receives newState exactly as passed.
     */
    private void selectState(final int newState)
    {
        if(states != null && states.length != 0)
        {
            stateIndex = CommonUtils.cyclicIndex(newState, states.length);
            setImageDrawable(states[stateIndex]);
            // Posting defers onStateChanged until after this call and the current message have
            // finished, so the subclass hook sees the image already set.
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    onStateChanged(newState);
                }
            });
        }
    }

    private Drawable[] states;

    public int getStateIndex()
    {
        return stateIndex;
    }

    public void setStateIndex(int newStateIndex)
    {
        // Calls selectState unless the argument equals the stored index, which is the value after
        // cyclicIndex.
        if(this.stateIndex != newStateIndex)
        {
            selectState(newStateIndex);
        }
    }


    public void setStates(final Drawable... newStates)
    {
        // The check compares array references. Passing the same array instance again does nothing
        // even if its elements changed; any other array reselects state 0.
        if(states != newStates)
        {
            states = newStates;
            selectState(newStates != null ? 0 : -1);
        }
    }

    /**
     * Id 0 clears the states. Otherwise each entry of the typed array is read as a drawable
     * resource id, and a null or empty typed array also clears the states.
     */
    public void setStates(int stateArrayId)
    {
        Drawable[] resources = null;
        if(stateArrayId != 0)
        {
            TypedArray typedArray = getResources().obtainTypedArray(stateArrayId);
            if(typedArray == null)
            {
                setStates((Drawable[]) null);
                return;
            }
            int length = typedArray.length();
            if(length <= 0)
            {
                setStates((Drawable[]) null);
                return;
            }
            resources = new Drawable[length];
            for(int i = 0; i < length; i++)
            {
                resources[i] = ContextCompat.getDrawable(getContext(), typedArray.getResourceId(i, 0));
            }
            typedArray.recycle();
        }
        setStates(resources);
    }

    @Override
    public void setOnClickListener(OnClickListener l)
    {
        this.clickListener = l != null ? l : noOpClickListener;
    }

    protected MultistateButton()
    {
        super(null);
    }
}
