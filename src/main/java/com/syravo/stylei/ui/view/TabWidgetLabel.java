/*
 * Tab whose content must be a TextView or contain one with android.R.id.title; onCustomViewSet
 * throws an Error when it is missing. Text from the attributes is applied after the base
 * constructor has set the content, and setText does nothing while no title exists.
 */
package com.syravo.stylei.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import unnamed.R;

public class TabWidgetLabel extends TabWidget {

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCustomViewSet(View view) {
		if (view instanceof TextView) {
			title = (TextView) view;
		} else {
			title = (view != null) ? (TextView) view.findViewById(android.R.id.title) : null;
		}
		if (title == null) {
			throw new Error("Custom view MUST contain a TextView with id android.R.id.title!");
		} else {
			title.setBackgroundColor(android.R.color.transparent);
		}
	}
	
	/**
	 * Forwards the selected state that TabView sets, so the title's state-dependent styling
	 * follows the tab; requires title to be set.
	 */
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		title.setSelected(selected);
	}

	private TextView title;

	public TextView getTitle() {
		return title;
	}

	public void setText(CharSequence text) {
		if (title != null) {
			title.setText(text);
		}
	}

	/**
	 * Needs content set first, as title is read without a null check.
	 */
	public CharSequence getText() {
		return title.getText();
	}

	private void initFromAttributes(Context context, AttributeSet attrs, int defStyle, int defStyleInt) {
		if (attrs != null) {
			final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabWidgetLabel, defStyle, defStyleInt);
			assert a != null;
			setText(a.getString(0));
			a.recycle();
		}
	}

	protected TabWidgetLabel(Context context, AttributeSet attrs, int defStyle, int defStyleInt) {
		super(context, attrs, defStyle, defStyleInt);
		initFromAttributes(context, attrs, defStyle, defStyleInt);
	}

	public TabWidgetLabel(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, 2131427568);
	}

	public TabWidgetLabel(Context context, AttributeSet attrs) {
		this(context, attrs, 2131427568);
	}

	public TabWidgetLabel(Context context) {
		this(context, null);
	}
}
