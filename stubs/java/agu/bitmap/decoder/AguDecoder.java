package agu.bitmap.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for RapidDecoder's stream decoder (agu.bitmap.decoder, not served), with the members
 * unnamed/BitmapLoader calls under their short names; it decodes through the platform's
 * BitmapFactory and BitmapRegionDecoder.
 */
public class AguDecoder {
    private final InputStream in;
    private Rect region;
    private boolean filter = true;
    private int sampleSize = 1;
    private BitmapRegionDecoder regionDecoder;

    public AguDecoder(InputStream in) {
        this.in = in;
    }

    /**
     * The source rectangle to decode; null decodes the whole image.
     */
    public void a(Rect region) {
        this.region = region;
    }

    /**
     * Whether a sampled-down image is scaled with filtering (true) or by dropping pixels (false).
     */
    public void a(boolean filter) {
        this.filter = filter;
    }

    /**
     * Each side is divided by this factor; 1 or less keeps the full size.
     */
    public void a(int sampleSize) {
        this.sampleSize = Math.max(1, sampleSize);
    }

    /**
     * Decodes the stream with the region and sample size set; null when the stream is not an
     * image.
     */
    public Bitmap a(BitmapFactory.Options options) {
        final BitmapFactory.Options opts = options != null ? options : new BitmapFactory.Options();
        // With filtering the image is decoded whole and scaled smoothly below; otherwise the
        // decoder drops pixels itself.
        opts.inSampleSize = filter ? 1 : sampleSize;
        Bitmap bitmap;
        try {
            if (region != null) {
                byte[] data = readAll(in);
                regionDecoder = BitmapRegionDecoder.newInstance(data, 0, data.length, false);
                bitmap = regionDecoder.decodeRegion(region, opts);
            } else {
                bitmap = BitmapFactory.decodeStream(in, null, opts);
            }
        } catch (IOException e) {
            return null;
        }
        opts.inSampleSize = sampleSize;
        if (bitmap != null && filter && sampleSize > 1) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, bitmap.getWidth() / sampleSize), Math.max(1, bitmap.getHeight() / sampleSize), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }

    /**
     * Frees what decoding held; the stream stays open for its owner.
     */
    public void a() {
        if (regionDecoder != null) {
            regionDecoder.recycle();
            regionDecoder = null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16 * 1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
