package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A BitmapLoader over a stream. The stream is read once, up front, because decoding reads the
 * image more than once (bounds first, then pixels).
 */
class StreamBitmapLoader extends ByteArrayBitmapLoader {

    StreamBitmapLoader(InputStream in) {
        this(readAll(in));
    }

    private StreamBitmapLoader(byte[] data) {
        super(data, 0, data.length);
    }

    private static byte[] readAll(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
        } catch (IOException e) {
            // What was read so far is decoded; an unreadable image decodes to null.
        }
        return out.toByteArray();
    }
}
