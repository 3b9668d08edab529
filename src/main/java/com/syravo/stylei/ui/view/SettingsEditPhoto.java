/*
 * A relative layout that inflates item_settings_edit_photo into itself and exposes the ImageView
 * with id ivImage, so callers can set the photo on it; every constructor inflates through
 * initView.
 */
package com.syravo.stylei.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import unnamed.R;

public class SettingsEditPhoto extends RelativeLayout
{
    private ImageView ivImage;

    public SettingsEditPhoto(Context context)
    {
        super(context);
        initView(context);
    }

    public SettingsEditPhoto(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public SettingsEditPhoto(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void initView(Context context)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, the inflated views become children of this layout and the
        // returned view is this layout, so findViewById searches the new children.
        View layout = inflater.inflate(R.layout.item_settings_edit_photo, this, true);
        ivImage = (ImageView) layout.findViewById(R.id.ivImage);
    }

    public ImageView getIvImage()
    {
        return this.ivImage;
    }
}
