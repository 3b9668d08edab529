package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the image at a uri (any scheme StreamFactory opens) to a requested size. The decoder
 * samples the image down by powers of two first, so a large photo is never held at full size.
 */
public final class BitmapLoader2 {

    public enum ScaleMode {
        /** Fits inside width x height with the image's own aspect; never enlarged. */
        SAVE_PROPORTIONS,
        /** Exactly width x height: scaled to cover the box, the overhang cut off around the centre. */
        BOTH_SHOULD_BE_EQUAL_CUT
    }

    private BitmapLoader2() {
    }

    public static Bitmap loadBitmap(Context context, Uri uri, int width, int height, ScaleMode mode) throws IOException {
        StreamFactory streams = new StreamFactory(context, uri.toString());

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = streams.getDefaultStream();
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("Not an image: " + uri);
        }

        float widthScale = (float) width / options.outWidth;
        float heightScale = (float) height / options.outHeight;
        float scale = mode == ScaleMode.BOTH_SHOULD_BE_EQUAL_CUT
                ? Math.max(widthScale, heightScale) : Math.min(widthScale, heightScale);
        // The largest power of two that still leaves the decoded image at least the final size.
        int sampleSize = 1;
        while (sampleSize * 2 * scale <= 1f) {
            sampleSize *= 2;
        }

        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        in = streams.getDefaultStream();
        Bitmap decoded;
        try {
            decoded = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        if (decoded == null) {
            throw new IOException("Can't decode " + uri);
        }

        if (mode == ScaleMode.BOTH_SHOULD_BE_EQUAL_CUT) {
            Bitmap cut = new ImageCropper(decoded, width, height).setFilterEnabled(true).crop();
            decoded.recycle();
            return cut;
        }
        if (scale >= 1f) {
            return decoded;
        }
        int targetWidth = Math.max(1, Math.round(options.outWidth * sampleSize * scale));
        int targetHeight = Math.max(1, Math.round(options.outHeight * sampleSize * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, Math.min(targetWidth, width), Math.min(targetHeight, height), true);
        if (scaled != decoded) {
            decoded.recycle();
        }
        return scaled;
    }
}
