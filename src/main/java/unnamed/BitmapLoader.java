package unnamed;

import agu.bitmap.decoder.AguDecoder;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Build;

import java.io.InputStream;

/**
 * Loads a {@link android.graphics.Bitmap} from a stream or a byte array, optionally cropped and resized.
 */
public abstract class BitmapLoader implements BitmapSource {
    /**
     * Whether the decoded bitmap should be mutable. Before
     * {@link android.os.Build.VERSION_CODES#HONEYCOMB} such a bitmap is decoded directly from the stream.
     */
    protected boolean mutable;
    /**
     * Crop region in density-scaled pixels; decodeSampled divides it by the density scale to get
     * source pixels. Owned by this loader and returned to Pools.RECTS in release().
     */
    Rect cropRegion;
    private int imageWidth, imageHeight;
    private int targetWidth, targetHeight;
    private boolean filterEnabled = true;
    private double scale, scaleX = 1.0d, scaleY = 1.0d;
    private boolean sampleDisabled = false;
    private double densityScale;
    /**
     * Taken from a pool and given back in release(); decoding after release() fails because
     * options is then null.
     */
    BitmapFactory.Options options = Pools.OPTIONS.acquire();

    protected BitmapLoader() {
    }

    /**
     * Returns the power of two by which the source can be sampled while staying above the target.
     * E.g. 4000x3000 to 500x500: the halves are 2000x1500, the loop stops at 4, giving 1000x750.
     * Returns 1 when the source already fits.
     */
    private static int computeSampleSize(int outWidth, int outHeight, int targetWidth, int targetHeight) {
        int size = 1;
        if (outHeight > targetHeight || outWidth > targetWidth) {
            final int halfHeight = outHeight / 2;
            final int halfWidth = outWidth / 2;
            while ((halfHeight / size) > targetHeight && (halfWidth / size) > targetWidth) {
                size *= 2;
            }
        }
        return size;
    }

    /**
     * Create it's instance with a {@link java.io.InputStream}
     */
    public static BitmapLoader fromStream(InputStream in) {
        return new StreamBitmapLoader(in);
    }

    /**
     * Create it's instance with a byte array
     */
    public static BitmapLoader fromBytes(byte[] data) {
        return new ByteArrayBitmapLoader(data, 0, data.length);
    }

    @SuppressLint("NewApi")
    private Bitmap decodeSampled() {
        Bitmap bitmap = null;
        // Scale the crop region back to the source density in a temporary rect
        Rect cropRect = cropRegion;
        boolean needReset = false;
        // Example: with a density scale of 2.0, a crop left of 100 becomes 50 in source pixels.
        // The pooled rect keeps cropRegion itself unchanged.
        if (cropRect != null && getDensityScale() != 1.0d) {
            final double scale = getDensityScale();
            cropRect = Pools.RECTS.acquire(false);
            needReset = true;
            cropRect.left = (int) (cropRegion.left / scale);
            cropRect.top = (int) (cropRegion.top / scale);
            cropRect.right = (int) (cropRegion.right / scale);
            cropRect.bottom = (int) (cropRegion.bottom / scale);
        }
        final boolean directDecode = sampleDisabled || (mutable && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                                     || (options.inSampleSize > 1 && !filterEnabled);
        // The finally block releases the temporary rect on every path, including the early return
        // below.
        try {
            // A crop that covers the whole image is treated as no crop, so the cheaper plain
            // decode is used.
            if (directDecode) {
                bitmap = decodeFullStream();
            } else if (cropRect == null
                       || (cropRect.left == 0 && cropRect.top == 0 && cropRect.width() == getWidth()
                           && cropRect.height() == getHeight())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    options.inMutable = mutable;
                }
                // If no crop is needed, just decode it and produce
                return decodeWithOptions(options);
            } else {
                bitmap = decodeRegion(options, cropRect);
            }
        } finally {
            // If the region is a temp alloc'ed obj
            if (needReset) {
                Pools.RECTS.release(cropRect);
            }
        }
        if (bitmap == null) {
            return null;
        }
        // Only applies when the 'inScaled' option is set.
        if (options.inScaled) {
            // Here scale is the density scale left after adjustScale has moved factors of two into
            // inSampleSize. E.g. 0.3 gives sample size 2 and a remaining 0.6, so a 1000 px source
            // becomes 500, then 300.
            final int width = (int) Math.round(bitmap.getWidth() * scale);
            final int height = (int) Math.round(bitmap.getHeight() * scale);
            //Rescale it, DENSITY MAY CHANGE ATTENTION
            //将 bitmap 的密度值(倍率)置为默认值0 防止在后面使用 createScaledBitmap 进行缩放时生成的新的bitmap的像素值发生变化
            bitmap.setDensity(Bitmap.DENSITY_NONE);
            Bitmap temp = Bitmap.createScaledBitmap(bitmap, width, height, filterEnabled);
            // Recycle the source only if a new bitmap was created
            if (bitmap != temp) {
                bitmap.recycle();
            }
            // The target density is restored so density-aware drawing treats the result like a
            // normally scaled decode.
            temp.setDensity(options.inTargetDensity);
            bitmap = temp;
        }
        return bitmap;
    }

    private int getRequestWidth() {
        return (cropRegion != null) ? cropRegion.width() : getWidth();
    }

    private int getRequestHeight() {
        return (cropRegion != null) ? cropRegion.height() : getHeight();
    }

    /**
     * Zero means bounds have not been read yet, so the first call decodes them.
     */
    private double getDensityScale() {
        if (densityScale == 0) {
            decodeBounds();
        }
        return densityScale;
    }

    /**
     * Runs once per decode, because decode() resets scale to 0. It doubles inSampleSize and the
     * remaining scale until the remaining scale is above 0.5.
     */
    private void adjustScale() {
        if (scale == 0) {
            scale = getDensityScale();
            while (scale <= 0.5) {
                options.inSampleSize *= 2;
                scale *= 2;
            }
        }
    }

    /**
     * Sets the target size; a zero dimension is derived from the other one to keep the aspect ratio.
     */
    public BitmapLoader resize(int width, int height, boolean filter) {
        // Zero is accepted; it means "derive from the other side" or, for both, "no target size".
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Both width and height should be positive.");
        }
        // Exactly one zero: that side is derived from the source aspect ratio, so both targets end
        // up either zero or nonzero.
        if (!((width == 0 && height == 0) || (width != 0 && height != 0))) {
            if (width == 0) {
                width = AspectRatio.widthFor(getWidth(), getHeight(), height);
            } else {
                height = AspectRatio.heightFor(getWidth(), getHeight(), width);
            }
        }
        this.targetWidth = width;
        this.targetHeight = height;
        // An explicit target size replaces any scale factors.
        scaleX = scaleY = 1.0d;
        filterEnabled = filter;
        return this;
    }

    protected abstract Bitmap decodeWithOptions(BitmapFactory.Options opt);

    /**
     * Decode a region from the {@link android.graphics.BitmapRegionDecoder} of the current stream
     * The decoded bitmap region is not guaranteed to be mutatable.
     *
     * @see android.graphics.BitmapRegionDecoder#decodeRegion
     */
    @SuppressLint("NewApi")
    protected Bitmap decodeRegion(BitmapFactory.Options opt, Rect region) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1 && !sampleDisabled) {
            adjustScale();
            BitmapRegionDecoder decoder = createRegionDecoder();
            if (decoder == null) {
                return null;
            }
            return decoder.decodeRegion(region, opt);
        } else {
            // Region decoding unavailable, directly decode the Bitmap
            return decodeFullStream();
        }
    }

    /**
     * Release resources used by this class
     */
    public void release() {
        // Fields are nulled so a second call, e.g. from finalize(), does nothing.
        if (options != null) {
            Pools.OPTIONS.release(options);
            options = null;
        }
        if (cropRegion != null) {
            Pools.RECTS.release(cropRegion);
            cropRegion = null;
        }
    }

    @Override
    public BitmapSource resizeTo(int targetWidth, int targetHeight, boolean useFilter) {
        return resize(targetWidth, targetHeight, useFilter);
    }

    /**
     * Decodes only the bounds to read the source size and the density scale.
     */
    protected void decodeBounds() {
        options.inJustDecodeBounds = true;
        decodeWithOptions(options);
        options.inJustDecodeBounds = false;
        imageWidth = options.outWidth;
        imageHeight = options.outHeight;
        // Example: inDensity 160 and inTargetDensity 320 give 2.0. If either density is 0, no
        // density scaling applies.
        if (options.inDensity != 0 && options.inTargetDensity != 0) {
            densityScale = (double) options.inTargetDensity / options.inDensity;
        } else {
            densityScale = 1.0d;
        }
    }

    // Get the bitmap width/height *without* uprated by the densityScale
    @Override
    public int getWidth() {
        if (imageWidth == 0) {
            decodeBounds();
        }
        return imageWidth;
    }

    @Override
    public int getHeight() {
        if (imageHeight == 0) {
            decodeBounds();
        }
        return imageHeight;
    }

    /**
     * An explicit target wins. Otherwise the crop size times scaleX is used, or the full size
     * times the density scale and scaleX.
     */
    public int getTargetWidth() {
        return targetWidth != 0 ? targetWidth :
               ((cropRegion != null) ? (int) (cropRegion.width() * scaleX) : (int) (getWidth() * getDensityScale() * scaleX));
    }

    public int getTargetHeight() {
        return targetHeight != 0 ? targetHeight :
               ((cropRegion != null) ? (int) (cropRegion.height() * scaleY) : (int) (getHeight() * getDensityScale() * scaleY));
    }

    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }

    @Override
    public Bitmap getBitmap() {
        return decode();
    }

    /**
     * Decodes the bitmap, resized to the requested target size if one is set.
     */
    public Bitmap decode() {
        // Cleared so a cancellation of an earlier decode does not abort this one.
        options.mCancel = false;
        // Reset so the sample scale is recomputed while decoding
        scale = 0;
        int calculatedWidth = 0;
        int calculatedHeight = 0;
        // resize() guarantees both targets are zero or both are nonzero.
        if (this.targetWidth != 0 && targetHeight != 0) {
            calculatedWidth = this.targetWidth;
            calculatedHeight = this.targetHeight;
        } else if (scaleX != 1.0d || scaleY != 1.0d) {
            if (cropRegion != null) {
                calculatedWidth = (int) (cropRegion.width() * scaleX);
                calculatedHeight = (int) (cropRegion.height() * scaleY);
            } else {
                double densityScale = getDensityScale();
                calculatedWidth = (int) (getWidth() * densityScale * scaleX);
                calculatedHeight = (int) (getHeight() * densityScale * scaleY);
            }
        }
        // For resize or scale
        boolean requireResize = calculatedWidth != 0 && calculatedHeight != 0;
        // When resizing, density scaling is turned off so it does not compound with the target
        // size; the sample size is chosen from the crop or full size.
        if (requireResize) {
            options.inScaled = false;
            options.inSampleSize = computeSampleSize(getRequestWidth(), getRequestHeight(), calculatedWidth, calculatedHeight);
        } else {
            options.inScaled = true;
            options.inSampleSize = 1;
        }
        Bitmap bitmap = decodeSampled();
        if (bitmap == null) {
            return null;
        }
        // If resizing required, return a 'rough' resized Bitmap
        if (requireResize && (bitmap.getWidth() != calculatedWidth || bitmap.getHeight() != calculatedHeight)) {
            bitmap.setDensity(Bitmap.DENSITY_NONE);
            Bitmap temp = Bitmap.createScaledBitmap(bitmap, calculatedWidth, calculatedHeight, filterEnabled);
            // The sizes differ here, so createScaledBitmap returns a new bitmap and the source can
            // be recycled.
            bitmap.recycle();
            bitmap = temp;
            // Keep the target density if one is set
            if (options.inTargetDensity != 0) {
                bitmap.setDensity(options.inTargetDensity);
            }
        }
        return bitmap;
    }

    protected abstract InputStream openStream();

    protected abstract BitmapRegionDecoder createRegionDecoder();

    /**
     * Returns null when no stream can be opened. adjustScale runs first so the decoder receives
     * the already doubled sample size.
     */
    protected Bitmap decodeFullStream() {
        InputStream in = openStream();
        if (in == null) {
            return null;
        }
        adjustScale();
        AguDecoder decoder = new AguDecoder(in);
        decoder.a(cropRegion);
        decoder.a(filterEnabled);
        decoder.a(options.inSampleSize);
        Bitmap bitmap = decoder.a(options);
        decoder.a();
        return bitmap;
    }
}
