/*
 * A sharing row with an icon, a text, a share checkbox and a cancel icon, inflated from
 * item_sharing_row. The attribute constructor reads text, icon, gravity, cancel visibility,
 * checkbox enabled state and text color from the SharingRowLayout styleable, and initView then
 * applies them to the inflated children. The row registers itself as its own click listener, so a
 * tap on the row flips the checkbox.
 */
package com.syravo.stylei.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.R;

public class SharingRowLayout extends RelativeLayout implements View.OnClickListener
{
    private CheckBox cbShare;
    private TextView tvText;
    private String text;
    private Drawable icon;
    private ImageView ivIcon;
    private ImageView ivCancel;
    private RelativeLayout rowContainer;
    /**
     * Passed unchanged to TextView.setGravity; the attribute default is 0.
     */
    private int gravity;
    private boolean showCancel;
    private boolean shareEnabled;
    /**
     * The Context-only and three-argument constructors read no attributes, so these fields keep
     * Java defaults: textColor 0, shareEnabled false, showCancel false, and null text and icon.
     */
    private int textColor;

    public SharingRowLayout(Context context)
    {
        super(context);
        initView(context);
    }

    public SharingRowLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SharingRowLayout);
        // The indices are positions within R.styleable.SharingRowLayout: 3 text, 2 icon, 0
        // gravity, 4 cancel, 5 enabled, 6 color.
        CharSequence text = a.getString(3);
        Drawable icon = a.getDrawable(2);
        int gravity = a.getInt(0, 0);

        this.showCancel = a.getBoolean(4, false);
        this.shareEnabled = a.getBoolean(5, true);
        this.textColor = a.getColor(6, Color.BLACK);

        if (text != null)
        {
            this.text = text.toString();
        }

        if (icon != null)
        {
            this.icon = icon;
        }

        this.gravity = gravity;

        // Recycle only after every read, then inflate, because initView consumes the fields just
        // set.
        a.recycle();
        initView(context);
    }

    public SharingRowLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A non-null root with no attach flag attaches the inflated views to this layout, so they
        // become its children.
        View layout = inflater.inflate(R.layout.item_sharing_row, this);

        rowContainer = (RelativeLayout) layout.findViewById(R.id.rlRowContainer);
        ivIcon = (ImageView) layout.findViewById(R.id.ivIcon);
        tvText = (TextView) layout.findViewById(R.id.tvText);
        cbShare = (CheckBox) layout.findViewById(R.id.cbShare);
        ivCancel = (ImageView) layout.findViewById(R.id.ivCancel);

        tvText.setTextColor(textColor);
        tvText.setText(text);
        tvText.setGravity(gravity);
        ivIcon.setImageDrawable(icon);
        cbShare.setEnabled(shareEnabled);
        ivCancel.setVisibility(showCancel ? VISIBLE : GONE);
        // Any listener a caller sets later replaces this one, and the tap-to-toggle behaviour
        // stops.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Toggles by reading the current state and setting the opposite, so an unchecked box
        // becomes checked. setChecked works even when cbShare is disabled, so a tap on the row
        // still changes it.
        boolean isChecked = !cbShare.isChecked();
        setChecked(isChecked);
    }

    public CheckBox getCbShare()
    {
        return cbShare;
    }

    public boolean isChecked()
    {
        return cbShare.isChecked();
    }

    public void setChecked(boolean b)
    {
        cbShare.setChecked(b);
    }

    public void setText(String text)
    {
        tvText.setText(text);
    }

    public ImageView getIvCancel()
    {
        return this.ivCancel;
    }
}
