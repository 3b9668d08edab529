package unnamed;

import android.graphics.Bitmap;

/**
 * Something a bitmap can be decoded from, with its source size known before decoding.
 */
public interface BitmapSource {

    int getWidth();

    int getHeight();

    Bitmap getBitmap();

    BitmapSource resizeTo(int targetWidth, int targetHeight, boolean useFilter);
}
