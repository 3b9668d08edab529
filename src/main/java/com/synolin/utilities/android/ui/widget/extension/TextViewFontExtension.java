/*
 * Sets a TextView's typeface from a font file in the app's assets. The file is named either by the
 * customFont style attribute in initStyleable or by a direct setCustomFont call.
 */
package com.synolin.utilities.android.ui.widget.extension;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.synolin.utilities.R;

public class TextViewFontExtension extends WidgetExtension<TextView> {
    // region Logger

    private static final String TAG = TextViewFontExtension.class.getSimpleName();

    // endregion

    public TextViewFontExtension(TextView target) {
        super(target);
    }

    // region TextView extensions

    public boolean setCustomFont(Context context, String customFont) {
        // Stays false if loading or applying the typeface throws; the exception's message is
        // logged and the exception is not rethrown.
        boolean setFont = false;

        try {
            // A null name, as when the attribute is absent, reapplies the view's current typeface
            // instead of loading one, and still returns true.
            Typeface typeface = (customFont != null)
                    ? Typeface.createFromAsset(context.getAssets(), customFont)
                    : getExtendable().getTypeface();
            getExtendable().setTypeface(typeface);
            setFont = true;
        } catch (Exception ex) {
            Log.e(TAG, "Could not get typeface: " + ex.getMessage());
        }

        return setFont;
    }


    // endregion

    @Override
    public void initStyleable(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.TextViewFontExtension,
                defStyleAttr,
                defStyleRes);
        assert typedArray != null;

        setCustomFont(context,
                typedArray.getString(R.styleable.TextViewFontExtension_customFont));

        typedArray.recycle();
    }
}
