/*
 * A stamp tool that takes its texture and clip region from its own copy of a given bitmap.
 * Subclasses draw the stamp's shape through onDrawShape with a black anti-aliased paint, and stamp
 * clips the canvas to the bitmap's bounds around the inherited stamping.
 */
package com.synolin.utilities.android.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public abstract class BitmapStampTool extends StampTool {

	private final Bitmap bitmap;
	private final Rect bitmapRect;
	private final Paint shapePaint;

	public BitmapStampTool(final Bitmap bitmap) {
		if (bitmap.isRecycled())
			throw new IllegalStateException("Recycled bitmap is not applicable.");
		// The copy keeps the tool independent of later changes to, or recycling of, the caller's
		// bitmap.
		this.bitmap = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
		this.bitmapRect = new Rect(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
		this.shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		shapePaint.setColor(Color.BLACK);
	}

	public void setBitmapTo(Canvas canvas) {
		canvas.setBitmap(bitmap);
	}

	protected Rect getBitmapRect() {
		return bitmapRect;
	}

	@Override
	protected void fillTexture(final Canvas canvas, final Paint fillPaint) {
		canvas.drawBitmap(bitmap, 0.0f, 0.0f, fillPaint);
	}

	@Override
	protected void drawShape(final Canvas canvas) {
		onDrawShape(canvas, shapePaint);
	}

	protected abstract void onDrawShape(Canvas canvas, Paint shapePaint);

	@Override
	public void stamp(Canvas canvas) {
		// Saving and then restoring to the saved count limits the clip to this one stamp and
		// leaves the caller's canvas state unchanged.
		int saveCount = canvas.save();
		canvas.clipRect(bitmapRect);
		super.stamp(canvas);
		canvas.restoreToCount(saveCount);
	}

}
