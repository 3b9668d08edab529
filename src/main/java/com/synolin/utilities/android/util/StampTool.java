/*
 * Prepares one anti-aliased black paint with the Porter-Duff SRC_IN mode, which keeps source
 * pixels only where the destination already has pixels; subclasses supply the texture fill and the
 * mask shape.
 */
package com.synolin.utilities.android.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public abstract class StampTool {
    private final Paint paint;

    public StampTool() {
        this.paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    public void stamp(final Canvas canvas) {
        canvas.drawARGB(0, 0, 0, 0);
    }

    protected abstract void fillTexture(final Canvas texture, final Paint paintTool);

    protected abstract void drawShape(final Canvas mask);
}
