/*
 * A stamp tool whose shape is a rounded rectangle covering the whole bitmap, with corner radii set
 * by the caller; the radii are zero until set, which gives square corners.
 */
package com.synolin.utilities.android.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

public class FilletBitmapStampTool extends BitmapStampTool {

	private final RectF rectangle;
	private final PointF filletRadii;

	public FilletBitmapStampTool(final Bitmap bitmap) {
		super(bitmap);
		this.rectangle = new RectF(getBitmapRect());
		this.filletRadii = new PointF();
	}

	public void setFilletRadii(PointF filletRadii) {
		// Each radius must lie between 0 and the bitmap's width or height. On a 100x50 bitmap,
		// (20, 60) is rejected because 60 exceeds 50, and the stored radii are left unchanged.
		if ((0.0f <= filletRadii.x) && (filletRadii.x <= getBitmapRect().width())
				&& (0.0f <= filletRadii.y) && (filletRadii.y <= getBitmapRect().height()))
			this.filletRadii.set(filletRadii);
		else
			throw new IllegalArgumentException(String.format("Bad fillet radii: x - %f or y - %f",
					filletRadii.x, filletRadii.y));
	}

	public void setFilletRadii(float xRadius, float yRadius) {
		setFilletRadii(new PointF(xRadius, yRadius));
	}

	/**
	 * Returns a copy, so radii can only be changed through the checked setter.
	 */
	public PointF getFilletRadii() {
		return new PointF(filletRadii.x, filletRadii.y);
	}

	@Override
	protected void onDrawShape(Canvas canvas, Paint shapePaint) {
		canvas.drawRoundRect(rectangle, filletRadii.x, filletRadii.y, shapePaint);
	}

}
