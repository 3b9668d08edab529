/*
 * A TextView that takes its typeface and its capitalization from two extensions, both configured
 * from the same XML attributes, and capitalizes text passed to setText once the extensions exist.
 */
package com.synolin.utilities.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.synolin.utilities.android.ui.widget.extension.CapitalizeExtension;
import com.synolin.utilities.android.ui.widget.extension.TextViewFontExtension;

public class TextFontView extends TextView {

    private final TextViewFontExtension mTextFontViewExtension;
    private final CapitalizeExtension mTextCapitalizeExtension;

    public TextFontView(Context context) {
        this(context, null);
    }

    public TextFontView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextFontView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The extensions are created after the superclass constructor returns, so any setText the
        // superclass constructor makes runs before they exist.
        mTextFontViewExtension = new TextViewFontExtension(this);
        mTextFontViewExtension.initStyleable(context, attrs, defStyleAttr);
        mTextCapitalizeExtension = new CapitalizeExtension(this);
        mTextCapitalizeExtension.initStyleable(context, attrs, defStyleAttr);
    }

    /**
     * Returns the font extension's result for loading the given asset.
     */
    public boolean setCustomFont(Context context, String asset) {
        return mTextFontViewExtension.setCustomFont(context, asset);
    }

    /**
     * @see TextView#setText(CharSequence, BufferType)
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        // The extension is still null while the super constructor sets the initial text
        text = mTextCapitalizeExtension != null ? mTextCapitalizeExtension.capitalize(text) : text;

        super.setText(text, type);
    }
}
