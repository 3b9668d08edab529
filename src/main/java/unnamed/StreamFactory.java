/*
 * Opens an InputStream for a uri according to its scheme: http and https through OkHttp, local
 * files, content provider uris, assets and drawable resources. An empty uri falls back to the one
 * given at construction, and getStream picks the opener from Scheme.ofUri. The openers are
 * protected so that a subclass can replace any of them, including the one for unknown schemes,
 * which otherwise throws.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;

import com.synolin.utilities.android.content.Scheme;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class StreamFactory {
    private final Context context;
    private final String defaultUri;

    public StreamFactory(Context context, String defaultUri) {
        this.context = context;
        this.defaultUri = defaultUri;
    }

    private String resolveUri(String uri) {
        // Falls back to the default uri when none is given.
        if (TextUtils.isEmpty(uri))
            uri = this.defaultUri;
        // If the default is also empty there is nothing to open, so the call fails before any
        // scheme lookup.
        if (TextUtils.isEmpty(uri))
            throw new IllegalArgumentException("uri is 'null' or empty.");

        return uri;
    }

    protected InputStream openHttpStream(String uri) throws IOException {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(uri)
                .build();
        // execute blocks until the response arrives, so this must run off the Android main thread.
        Response response = client.newCall(request).execute();
        // Wraps the body stream in a 32 KB buffer; closing the returned stream is left to the
        // caller.
        return new BufferedInputStream(response.body().byteStream(), 32 * 1024);
    }

    protected InputStream openFileStream(String uri) throws IOException {
        // Strips the file scheme prefix so that FileInputStream receives a plain path.
        uri = Scheme.FILE.crop(uri);
        BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(uri), 32 * 1024);
        return bufferedInputStream;
    }

    protected InputStream openContentStream(String uri) throws FileNotFoundException {
        ContentResolver cr = context.getContentResolver();
        InputStream input = cr.openInputStream(Uri.parse(uri));
        return input;
    }

    protected InputStream openAssetStream(String uri) throws IOException {
        String filePath = Scheme.ASSETS.crop(uri);
        return context.getAssets().open(filePath);
    }

    protected InputStream openDrawableStream(String uri) {
        // The part after the drawable scheme must be a numeric resource id; anything else makes
        // parseInt throw NumberFormatException.
        int resId = Integer.parseInt(Scheme.DRAWABLE.crop(uri));
        // Only bitmap drawables work here; other drawable types fail this cast.
        BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(resId);
        assert drawable != null;
        Bitmap bitmap = drawable.getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Re-encodes the bitmap as PNG in memory; PNG is lossless, so the quality argument of 0
        // has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
        return new ByteArrayInputStream(stream.toByteArray());
    }

    protected InputStream openUnsupportedStream(String url) throws IOException {
        throw new UnsupportedOperationException(String.format("The scheme(protocol) [%s] is not supported by default. You should implement this support yourself (InputStreamFactory#getStreamFromOtherSource(...))", url));
    }

    public InputStream getStream(String uri) throws IOException {
        uri = resolveUri(uri);
        switch (Scheme.ofUri(uri)) {
            case HTTP:
            case HTTPS:
                return openHttpStream(uri);
            case FILE:
                return openFileStream(uri);
            case CONTENT:
                return openContentStream(uri);
            case ASSETS:
                return openAssetStream(uri);
            case DRAWABLE:
                return openDrawableStream(uri);
            default:
                return openUnsupportedStream(uri);
        }
    }

    public InputStream getDefaultStream() throws IOException {
        return getStream(null);
    }
}
