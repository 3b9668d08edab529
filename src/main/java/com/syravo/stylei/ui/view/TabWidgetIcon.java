/*
 * Tab whose content must hold an ImageView, either the content view itself or a descendant with
 * android.R.id.icon; onCustomViewSet throws an Error when none is found, including for null
 * content. The drawable from setIconDrawable is stored so content set later receives it. During
 * construction the base class sets the content first, while no drawable is stored yet, and this
 * class's attributes then supply the drawable and padding.
 */
package com.syravo.stylei.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import unnamed.R;

public class TabWidgetIcon extends TabWidget {

	@Override
	protected void onCustomViewSet(View view) {
		if (view instanceof ImageView) {
			icon = (ImageView) view;
		} else {
			icon = (view != null) ? (ImageView) view.findViewById(android.R.id.icon) : null;
		}
		if (icon == null) {
			throw new Error("Custom view MUST contain a TextView with id android.R.id.icon!");
		} else {			
			if (iconDrawable != null) {
				icon.setImageDrawable(iconDrawable);
				icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			}
		}
	}

	private ImageView icon;
	
	public ImageView getIcon() {
		return icon;
	}

	/**
	 * Requires content to have been set, since icon is otherwise null.
	 */
	public void setImageBitmap(Bitmap bm) {
		icon.setImageBitmap(bm);			
	}
	
	private Drawable iconDrawable;
	
	/**
	 * Applied now with FIT_CENTER and the given padding when an icon exists; when reapplied from
	 * onCustomViewSet it gets CENTER_INSIDE and no padding.
	 */
	public void setIconDrawable(Drawable d, int padding) {
		if (icon != null) {
			icon.setImageDrawable(d);
			icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			icon.setPadding(padding, padding, padding, padding);
		}
		this.iconDrawable = d;
	}

	public void setImageResource(int resId) {
			icon.setImageResource(resId);
	}
	
	private void initFromAttributes(Context context, AttributeSet attrs, int defStyle, int defStyleInt) {
		if (attrs != null) {
			final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabWidgetIcon, defStyle, defStyleInt);
			assert a != null;
			setIconDrawable(a.getDrawable(0), a.getDimensionPixelSize(1, 0));
			a.recycle();
		}		
	}

	protected TabWidgetIcon(Context context, AttributeSet attrs, int defStyle, int defStyleInt) {
		super(context, attrs, defStyle, defStyleInt);
		initFromAttributes(context, attrs, defStyle, defStyleInt);
	}
	
	public TabWidgetIcon(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, 2131427566);
	}

	public TabWidgetIcon(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TabWidgetIcon(Context context) {
		this(context, null);
	}
}
