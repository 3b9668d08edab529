/*
 * Extends EditTextImeAware with a custom font and a capitalizing text path, delegating both to
 * extension objects that wrap this view. Every constructor creates the two extensions and then
 * lets initWidget pass XML attributes to them, so the setters can be used right after
 * construction.
 */
package com.synolin.utilities.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.synolin.utilities.android.ui.widget.extension.CapitalizeExtension;
import com.synolin.utilities.android.ui.widget.extension.TextViewFontExtension;

public class EditTextFontView extends EditTextImeAware {

    private final TextViewFontExtension mTextFontViewExtension;
    private final CapitalizeExtension mTextCapitalizeExtension;

    public EditTextFontView(Context context) {
        super(context);
        mTextFontViewExtension = new TextViewFontExtension(this);
        mTextCapitalizeExtension = new CapitalizeExtension(this);
        initWidget(context, null, 0, 0);
    }

    public EditTextFontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextFontViewExtension = new TextViewFontExtension(this);
        mTextCapitalizeExtension = new CapitalizeExtension(this);
        initWidget(context, attrs, 0, 0);
    }

    /**
     * Forwards with no default style resource; only the extensions receive one, since the super
     * call takes just the style attribute.
     */
    public EditTextFontView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    protected EditTextFontView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle);
        mTextFontViewExtension = new TextViewFontExtension(this);
        mTextCapitalizeExtension = new CapitalizeExtension(this);
        initWidget(context, attrs, defStyle, defStyleRes);
    }

    public boolean setCustomFont(Context context, String fontPath) {
        return mTextFontViewExtension.setCustomFont(context, fontPath);
    }

    /**
     * Overloads rather than overrides: only calls whose argument is statically a String go through
     * the capitalize extension, while CharSequence calls reach TextView directly.
     */
    public void setText(String text) {
        mTextCapitalizeExtension.setText(text);
    }

    public void setHint(String hint) {
        mTextCapitalizeExtension.setHint(hint);
    }

    private void initWidget(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        // Without attributes, as in the one-argument constructor, both extensions keep their
        // defaults.
        if (null != attrs) {
            mTextFontViewExtension.initStyleable(context, attrs, defStyle, defStyleRes);
            mTextCapitalizeExtension.initStyleable(context, attrs, defStyle, defStyleRes);
        }
    }
}
