/*
 * Base class for extensions that attach to a View subclass and read their settings from XML
 * attributes. The three-argument initStyleable forwards to the abstract four-argument form with
 * defStyleRes 0, and each subclass implements that form.
 */
package com.synolin.utilities.android.ui.widget.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.synolin.utilities.util.ExtensionBase;

public abstract class WidgetExtension<TExtendable extends View>
        extends ExtensionBase<TExtendable> {
    public WidgetExtension(TExtendable target) {
        super(target);
    }

    // region Styleable

    public void initStyleable(Context context, AttributeSet attrs, int defStyleAttr) {
        initStyleable(context, attrs, defStyleAttr, 0);
    }

    public abstract void initStyleable(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes);

    // endregion
}
