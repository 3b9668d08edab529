/*
 * Base tab view that holds at most one content view, filling it, and marks itself clickable so
 * TabView's click listener can select it. setCustomView swaps the content and calls the
 * onCustomViewSet hook so subclasses can locate their child views; because it runs from this
 * constructor, the hook executes before a subclass's constructor body.
 */
package com.syravo.stylei.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import unnamed.R;

public class TabWidget extends FrameLayout {

	private View customView;

	protected void onCustomViewSet(View view) {}

	public void setCustomView(View view) {
		// Setting the current view again, or null when there is none, returns early without
		// calling the hook.
		if (customView != view) {
			if (customView != null)
				removeView(customView);
			customView = view;
			if (customView != null)
				addView(customView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			onCustomViewSet(view);
		}
	}

	public void setCustomView(int layoutResourceId) {
		// A resource id of 0 clears the content; inflating with this as parent but not attached
		// lets setCustomView add the view with its own MATCH_PARENT params.
		setCustomView((layoutResourceId != 0) ? LayoutInflater.from(getContext()).inflate(layoutResourceId, this, false) : null);
	}

	private void initFromAttributes(Context context, AttributeSet attrs, int defStyle, int defStyleInt) {
		if (attrs != null) {
			final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabWidget, defStyle, defStyleInt);
			assert a != null;
			setCustomView(a.getResourceId(0, 0));
			a.recycle();
		}
		setClickable(true);
	}

	protected TabWidget(Context context, AttributeSet attrs, int defStyle, int defStyleInt) {
		super(context, attrs, defStyle);
		initFromAttributes(context, attrs, defStyle, defStyleInt);
	}

	public TabWidget(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, 0);
	}

	public TabWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 2130771978);
	}

	public TabWidget(Context context) {
		this(context, null);
	}
	

	@Override
	protected void onAttachedToWindow() {
		if (!(getParent() instanceof TabView))
			throw new Error("Tab is intended to be used within the TabView only.");
		super.onAttachedToWindow();
	}

}
