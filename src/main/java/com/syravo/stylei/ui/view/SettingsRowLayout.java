/*
 * A settings row with an icon and a title, inflated from item_settings_row into itself. The
 * attribute constructor reads the title, the icon resource and a title-hidden flag from the
 * SettingsRowLayout styleable before calling initView. initView applies those fields to the
 * inflated views, so the fields must be set first. Later getters and setters act directly on the
 * inflated title and icon views.
 */
package com.syravo.stylei.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.R;

public class SettingsRowLayout extends RelativeLayout
{
    private int itemIconResId;
    private TextView tvItemTitle = null;
    private ImageView ivItemView = null;
    private String itemTitle;
    /**
     * The field default is false, but the attribute default is true. A row built from XML
     * therefore hides its title unless the attribute is set to false, while a row built with only
     * a Context shows it.
     */
    private boolean titleHidden;

    public SettingsRowLayout(Context context)
    {
        super(context);
        initView(context);
    }

    public SettingsRowLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingsRowLayout);
        try
        {
            // The indices are positions within R.styleable.SettingsRowLayout: 1 is the title, 0
            // the icon and 2 the hidden flag.
            CharSequence itemTitle = a.getString(1);
            itemIconResId = a.getResourceId(0, 0);
            titleHidden = a.getBoolean(2, true);
            if (itemTitle != null)
            {
                this.itemTitle = itemTitle.toString();
            }
        }
        finally
        {
            // Recycling inside finally returns the typed array to the pool even if a read throws.
            a.recycle();
        }
        initView(context);
    }

    public void initView(Context context)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.item_settings_row, this, true);

        ivItemView = (ImageView) layout.findViewById(R.id.ivItemView);
        tvItemTitle = (TextView) layout.findViewById(R.id.tvItemTitle);
        
        tvItemTitle.setText(itemTitle);
        ivItemView.setImageResource(itemIconResId);

        if (titleHidden)
        {
            tvItemTitle.setVisibility(GONE);
        }
        else
        {
            tvItemTitle.setVisibility(VISIBLE);
        }
    }

    public ImageView getIvItemView()
    {
        return ivItemView;
    }

    public String getEtItemTitle()
    {
        return tvItemTitle.getText().toString();
    }

    public void setIvItemView(Drawable drawable)
    {
        this.ivItemView.setImageDrawable(drawable);
    }

    /**
     * setEtItemTitle, setTvItemTitle and setHint all replace the same title text, and
     * getEtItemTitle reads it back from the TextView.
     */
    public void setEtItemTitle(String itemTitle)
    {
        this.tvItemTitle.setText(itemTitle);
    }

    public void setTvItemTitle(String itemTitle)
    {
        this.tvItemTitle.setText(itemTitle);
    }

    public void setHint(String s)
    {
        tvItemTitle.setText(s);
    }
}
