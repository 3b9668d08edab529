package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Passes a bitmap through JPEG at the quality the uploads use (70), so a preview shows the image as
 * it will be sent. The source bitmap is recycled unless encoding fails, in which case it is
 * returned as it is.
 */
public class BitmapCompressor {

    private static final int QUALITY = 70;

    public Bitmap transform(Bitmap source) {
        byte[] bytes = NetworkUtils.compressBitmap(source, Bitmap.CompressFormat.JPEG, QUALITY);
        Bitmap compressed = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (compressed == null) {
            return source;
        }
        source.recycle();
        return compressed;
    }
}
