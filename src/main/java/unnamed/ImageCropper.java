package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Scales a bitmap to cover width x height and cuts away what sticks out, keeping the part the
 * anchor names.
 */
public class ImageCropper {

    private final Bitmap source;
    private final int width;
    private final int height;
    private CropAnchor anchor = CropAnchor.CENTER;
    private boolean filterEnabled;

    public ImageCropper(Bitmap source, int width, int height) {
        this.source = source;
        this.width = width;
        this.height = height;
    }

    public ImageCropper setAnchor(CropAnchor anchor) {
        this.anchor = anchor;
        return this;
    }

    public ImageCropper setFilterEnabled(boolean filterEnabled) {
        this.filterEnabled = filterEnabled;
        return this;
    }

    public Bitmap crop() {
        final int sw = source.getWidth();
        final int sh = source.getHeight();
        // The source region with the target's aspect, as large as the source allows.
        int cw = sw;
        int ch = (int) ((long) sw * height / width);
        if (ch > sh) {
            ch = sh;
            cw = (int) ((long) sh * width / height);
        }
        int left = offset(sw - cw);
        int top = offset(sh - ch);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setFilterBitmap(filterEnabled);
        new Canvas(result).drawBitmap(source, new Rect(left, top, left + cw, top + ch),
                new Rect(0, 0, width, height), paint);
        return result;
    }

    private int offset(int spare) {
        return anchor == CropAnchor.LEFT_OR_TOP ? 0 : spare / 2;
    }
}
