/*
 * Applies a capitalization mode to a TextView's text and hint, with the widget routing its setText
 * and setHint calls through this extension. The mode starts as NONE and can come from the
 * capitalizeText style attribute in initStyleable. Changing it through setCapitalizeText
 * re-applies it to whatever text and hint the view already holds.
 */
package com.synolin.utilities.android.ui.widget.extension;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.synolin.utilities.R;
import com.synolin.utilities.util.TextUtils;

public class CapitalizeExtension extends WidgetExtension<TextView> {
    private TextUtils.CapitalizeText capitalizeText = TextUtils.CapitalizeText.NONE;

    public CapitalizeExtension(TextView target) {
        super(target);
    }

    // region TextView extensions

    public CharSequence capitalize(CharSequence text) {
        // Null or empty input is returned unchanged, so toString is never called on null.
        return (!android.text.TextUtils.isEmpty(text)) ?
                TextUtils.textCapitalize(text.toString(), capitalizeText) : text;
    }

    public void setText(CharSequence text) {
        getExtendable().setText(capitalize(text));
    }

    public void setHint(CharSequence text) {
        getExtendable().setHint(capitalize(text));
    }

    // endregion

    // region Update text with already set values

    protected void onCapitalizeChanged(TextUtils.CapitalizeText value) {
        // The stored text was already capitalized under the previous mode, and it is fed back
        // through capitalize with the new one.
        CharSequence text = getExtendable().getText();
        if (text != null) {
            setText(text);
        }

        CharSequence hint = getExtendable().getHint();
        if (hint != null) {
            setHint(hint);
        }
    }

    //endregion

    // region Capitalize property

    public TextUtils.CapitalizeText getCapitalizeText() {
        return capitalizeText;
    }

    public void setCapitalizeText(TextUtils.CapitalizeText value) {
        // Null is treated as NONE, and setting the current mode again skips the re-apply.
        if (value == null) {
            value = TextUtils.CapitalizeText.NONE;
        }

        if (capitalizeText != value) {
            capitalizeText = value;
            onCapitalizeChanged(value);
        }
    }

    // endregion

    @Override
    public void initStyleable(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CapitalizeExtension,
                defStyleAttr,
                defStyleRes);
        assert typedArray != null;

        // A missing attribute yields NONE's integer value, which fromValue maps back to the enum.
        setCapitalizeText(TextUtils.CapitalizeText.fromValue(
                typedArray.getInteger(
                        R.styleable.CapitalizeExtension_capitalizeText,
                        TextUtils.CapitalizeText.NONE.value())));

        typedArray.recycle();
    }
}
