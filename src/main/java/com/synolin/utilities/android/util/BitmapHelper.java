/*
 * Converts bitmaps to raw pixel bytes and writes them to files in a compressed format.
 */
package com.synolin.utilities.android.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public final class BitmapHelper {

    private BitmapHelper() {
    }

    /**
     * The bytes of the bitmap's pixels; 0 for null.
     */
    public static long getByteCount(Bitmap bitmap) {
        // Multiplying as long keeps large bitmaps from overflowing int: 40000-byte rows times
        // 60000 rows give 2400000000, which is beyond int.
        return bitmap != null ? (long) bitmap.getRowBytes() * bitmap.getHeight() : 0;
    }

    /**
     * The bitmap's pixels as bytes; an empty array for null.
     */
    public static byte[] toByteArray(Bitmap bitmap) {
        if (bitmap == null) {
            return new byte[0];
        }
        final ByteBuffer buffer = ByteBuffer.allocate((int) getByteCount(bitmap));
        // The bytes are the uncompressed pixels in the bitmap's own config layout, with no header.
        bitmap.copyPixelsToBuffer(buffer);
        return buffer.array();
    }

    public static void saveToLocalFile(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) throws IOException {
        final FileOutputStream out = new FileOutputStream(path);
        try {
            if (!bitmap.compress(format, quality, out)) {
                throw new IOException("Could not write bitmap to " + path);
            }
        } finally {
            // The stream is closed whether compress succeeds, fails or throws.
            out.close();
        }
    }
}
