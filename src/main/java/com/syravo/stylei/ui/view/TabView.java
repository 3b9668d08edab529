/*
 * Lays out tab views in a row or column and tracks one selected tab. Each child passed to addView
 * gets a click listener that routes to setSelectedTab, which flips the selected state of the old
 * and new TabWidget and reports the change through onTabChanged to the registered
 * TabSelectedListener. When a selected drawable is configured, each child also gets a
 * StateListDrawable background that shows only while selected and is trimmed along one edge by
 * tabInset pixels. Layout params inflated from XML are rewritten so tabs fill the cross axis and
 * share the main axis by weight.
 */
package com.syravo.stylei.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import unnamed.R;

public class TabView extends LinearLayout {

	/**
	 * Callbacks fired from onTabChanged; a change of tab fires onTabUnselected for the old id,
	 * when there was one, before onTabSelected for the new id.
	 */
	public interface TabSelectedListener {

		/**
		 * A different tab was selected.
		 *
		 * @param newSelectedTabId id of the newly selected tab
		 */
		void onTabSelected(int newSelectedTabId);

		/**
		 * The previously selected tab lost the selection to another tab.
		 *
		 * @param previouslySelectedTabId id of the previously selected tab
		 */
		void onTabUnselected(int previouslySelectedTabId);

		/**
		 * The currently selected tab was selected again.
		 *
		 * @param reselectedId id of the reselected tab
		 */
		void onTabReselected(int reselectedId);
	}

	private static final TabSelectedListener noOpListener = new TabSelectedListener() {
		@Override
		public void onTabSelected(int newSelectedTabId) {}

		@Override
		public void onTabUnselected(int previouslySelectedTabId) {}

		@Override
		public void onTabReselected(int reselectedId) {}
	};

	public class TabLayoutParams extends LinearLayout.LayoutParams {

		/**
		 * For HORIZONTAL, a MATCH_PARENT or fixed width becomes 0 with weight 1 unless a weight
		 * was given, so such tabs split the row evenly, while WRAP_CONTENT and 0 widths are kept
		 * and height becomes MATCH_PARENT; VERTICAL does the same with the axes swapped.
		 */
		private void applyOrientation(int orientation) {
			boolean setWeight = false;
			switch (orientation) {
			case HORIZONTAL:
				if (width != WRAP_CONTENT && width != 0) {
					width = 0;
					setWeight = true;
				}
				height = MATCH_PARENT;
				break;
			case VERTICAL:
				if (height != WRAP_CONTENT && height != 0) {
					height = 0;
					setWeight = true;
				}
				width = MATCH_PARENT;
				break;
			}
			gravity = Gravity.CENTER;
			if (setWeight && weight == 0)
				weight = 1;
		}

		public TabLayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
			applyOrientation(getOrientation());
		}
	}

	@Override
	public TabLayoutParams generateLayoutParams(AttributeSet attrs) {
		return new TabLayoutParams(getContext(), attrs);
	}

	@SuppressWarnings("deprecation")
	private static void setBackgroundCompat(View v, Drawable drawable) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			v.setBackgroundDrawable(drawable);
		else
			v.setBackground(drawable);
	}

	/**
	 * Wraps the shared drawable in a new StateListDrawable per tab; with only a state_selected
	 * entry, nothing is drawn while the tab is unselected.
	 */
	private Drawable createSelectedDrawable(Drawable drawable) {
		final StateListDrawable result = new StateListDrawable() {
			// Restricts the drawn area to the tab inset along the edge that matches
			// the current orientation of the TabView.
			int horizontalInset, verticalInset;
			int lastOrientation = -1;

			boolean updateOrientation() {
				final int orientation = getOrientation();
				final boolean result = (lastOrientation != orientation);
				if (result)
					lastOrientation = orientation;
				return result;
			}

			void applyInset(int inset) {
				switch (lastOrientation) {
				default:
				case -1:
					verticalInset = horizontalInset = 0;
					break;
				case HORIZONTAL:
					horizontalInset = 0;
					verticalInset = inset;
					break;
				case VERTICAL:
					verticalInset = 0;
					horizontalInset = inset;
					break;
				}
			}

			// tabInset is read only when the orientation differs from the last call, and
			// lastOrientation starts at -1 so the first call applies it. Example: HORIZONTAL,
			// tabInset 4, bounds 0,0,100,48, not reversed: verticalInset is 4 and top becomes
			// max(48 - 4, 0) = 44, a 4-pixel strip at the bottom; with reverseLayout, bottom
			// becomes max(0 + 4, 0) = 4, a strip at the top.
			@Override
			public void setBounds(int left, int top, int right, int bottom) {
				if (updateOrientation()) {
					applyInset(tabInset);
				}
				// Example for VERTICAL, tabInset 4, bounds 0,0,100,48, not reversed: left becomes
				// 96, a strip on the right edge; an inset of -4 instead gives right = min(0 + 4,
				// 100) = 4, a strip on the left.
				if (horizontalInset > 0) {
					if (reverseLayout)
						right = Math.max(right - horizontalInset, left);
					else
						left = Math.max(right - horizontalInset, left);
				} else if (horizontalInset < 0) {
					if (reverseLayout)
						left = Math.min(left - horizontalInset, right);
					else
						right = Math.min(left - horizontalInset, right);
				}

				if (verticalInset > 0) {
					if (reverseLayout)
						bottom = Math.max(top + verticalInset, top);
					else
						top = Math.max(bottom - verticalInset, top);
				} else if (verticalInset < 0) {
					if (reverseLayout)
						top = Math.min(top - verticalInset, bottom);
					else
						bottom = Math.min(top - verticalInset, bottom);
				}

				super.setBounds(left, top, right, bottom);
			};

		};
		result.addState(new int[] { android.R.attr.state_selected }, drawable);
		return result;
	}

	private boolean reverseLayout;
	private Drawable selectedDrawable;

	private int tabInset;

	/**
	 * Without an AttributeSet, reverseLayout stays false, tabInset 0 and selectedDrawable null, so
	 * children get no selected background.
	 */
	private void initFromAttributes(Context context, AttributeSet attrs, int defStyle) {
		if (attrs != null) {
			final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabView, defStyle, 0);
			assert a != null;
			reverseLayout = a.getBoolean(3, false);
			tabInset = a.getDimensionPixelSize(0, 0);
			selectedDrawable = a.getDrawable(1);
			a.recycle();
		}
	}

	public TabView(Context context) {
		this(context, null);
	}

	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFromAttributes(context, attrs, 2130771977);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public TabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFromAttributes(context, attrs, defStyle);
	}

	private TabSelectedListener tabSelectedListener = noOpListener;

	public void setTabSelectedListener(TabSelectedListener listener) {
		tabSelectedListener = (listener == null) ? noOpListener : listener;
	}

	/**
	 * Example: the first click has oldId NO_ID, so only onTabSelected fires; clicking the selected
	 * tab again gives oldId == newId and only onTabReselected fires, as does selecting a different
	 * tab that shares the old tab's id.
	 */
	protected void onTabChanged(int oldId, int newId) {
		if (oldId == newId)
			tabSelectedListener.onTabReselected(oldId);
		else {
			if (oldId != View.NO_ID)
				tabSelectedListener.onTabUnselected(oldId);
			tabSelectedListener.onTabSelected(newId);
		}
	}

	private final OnClickListener tabClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			setSelectedTab(view);
		}
	};

	private View selectedTab;

	/**
	 * Clicks on children that are not TabWidget instances are ignored; the old tab is deselected
	 * before the new one is selected, so re-clicking the current tab turns its state off and back
	 * on.
	 */
	private void setSelectedTab(View view) {
		if (view instanceof TabWidget) {
			int oldId = View.NO_ID;
			if (selectedTab != null) {
				selectedTab.setSelected(false);
				oldId = selectedTab.getId();
			}
			selectedTab = view;
			selectedTab.setSelected(true);
			onTabChanged(oldId, view.getId());
		}
	}

	public void setSelectedTab(int id) {
		// If no view has the passed id, the selection is not changed.
		View view = findViewById(id);
		if (view != null)
			setSelectedTab(view);
	}

	public int getSelectedTabId() {
		return (selectedTab != null) ? selectedTab.getId() : View.NO_ID;
	}

	public TabWidget getSelectedTab() {
		return (TabWidget) selectedTab;
	}

	/**
	 * ViewGroup routes its other addView overloads here, so every child, including ones inflated
	 * from XML, gets the click listener in place of any it had and, when configured, the selected
	 * background in place of its own.
	 */
	@Override
	public void addView(View child, int position, ViewGroup.LayoutParams layoutParams) {
		super.addView(child, position, layoutParams);
		if (selectedDrawable != null)
			setBackgroundCompat(child, createSelectedDrawable(selectedDrawable));
		child.setOnClickListener(tabClickListener);
	};

}
