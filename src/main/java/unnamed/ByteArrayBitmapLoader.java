/*
 * Serves BitmapLoader three views of the same slice, data[offset, offset + length): a decode with
 * options, a fresh stream, and a region decoder. The caller's array is held by reference, not
 * copied.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A BitmapLoader over encoded image bytes.
 */
class ByteArrayBitmapLoader extends BitmapLoader {

    private final byte[] data;
    private final int offset;
    private final int length;

    ByteArrayBitmapLoader(byte[] data, int offset, int length) {
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    @Override
    protected Bitmap decodeWithOptions(BitmapFactory.Options opt) {
        return BitmapFactory.decodeByteArray(data, offset, length, opt);
    }

    @Override
    protected InputStream openStream() {
        // Each call returns a new stream positioned at offset, which ends after length bytes.
        return new ByteArrayInputStream(data, offset, length);
    }

    @Override
    protected BitmapRegionDecoder createRegionDecoder() {
        // A failure to build the decoder is reported as null rather than thrown.
        try {
            return BitmapRegionDecoder.newInstance(data, offset, length, false);
        } catch (IOException e) {
            return null;
        }
    }
}
