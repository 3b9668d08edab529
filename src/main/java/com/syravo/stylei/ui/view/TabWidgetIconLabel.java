/*
 * Tab whose content must provide an icon ImageView with android.R.id.icon and a TextView with
 * android.R.id.title; onCustomViewSet throws an Error if either is missing, checking the icon
 * first. A drawable given through setImageDrawable is kept and applied to content set later, and
 * the attributes read after the base constructor supply the drawable and then the text.
 */
package com.syravo.stylei.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.R;

public class TabWidgetIconLabel extends TabWidget {

	@Override
	protected void onCustomViewSet(View view) {
		if (view instanceof ImageView) {
			icon = (ImageView) view;
			title = (TextView) view;
		} else {
			// Both lookups search the content's descendants, so the two views may sit anywhere
			// inside the inflated layout.
			icon = (view != null) ? (ImageView) view.findViewById(android.R.id.icon) : null;
			title = (view != null) ? (TextView) view.findViewById(android.R.id.title) : null;
		}
		if (icon == null) {
			throw new Error("Custom view MUST contain a TextView with id android.R.id.icon!");
		} else {
			if (iconDrawable != null) {
				icon.setImageDrawable(iconDrawable);
			}
		}
		if (title == null) {
			throw new Error("Custom view MUST contain a TextView with id android.R.id.title!");
		}
	}

	private ImageView icon;
	private TextView title;

	public ImageView getIcon() {
		return icon;
	}

	public TextView getTitle() {
		return title;
	}

	/**
	 * setImageBitmap, setImageResource and getText need content to have been set, as they use icon
	 * or title without a null check.
	 */
	public void setImageBitmap(Bitmap bm) {
		icon.setImageBitmap(bm);			
	}
	
	private Drawable iconDrawable;

	public void setImageDrawable(Drawable d) {
		if (icon != null) {
			icon.setImageDrawable(d);
		}
		this.iconDrawable = d;
	}

	public void setImageResource(int resId) {
			icon.setImageResource(resId);
	}

	/**
	 * Text set before any content exists is dropped, unlike the drawable, which is stored.
	 */
	public void setText(CharSequence text) {
		if (title != null) {
			title.setText(text);
		}
	}

	public CharSequence getText() {
		return title.getText();
	}

	private void initFromAttributes(Context context, AttributeSet attrs, int defStyle, int defStyleInt) {
		if (attrs != null) {
			final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabWidgetIconLabel, defStyle, defStyleInt);
			assert a != null;
			setImageDrawable(a.getDrawable(0));
			setText(a.getString(1));
			a.recycle();
		}
	}

	protected TabWidgetIconLabel(Context context, AttributeSet attrs, int defStyle, int defStyleInt) {
		super(context, attrs, defStyle, defStyleInt);
		initFromAttributes(context, attrs, defStyle, defStyleInt);
	}

	public TabWidgetIconLabel(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, 2131427567);
	}

	public TabWidgetIconLabel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TabWidgetIconLabel(Context context) {
		this(context, null);
	}
}
