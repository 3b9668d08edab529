package unnamed;

import com.synolin.utilities.android.camera.Exif;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The EXIF orientation of a JPEG read from a stream.
 */
public final class ExifHelper {

    private ExifHelper() {
    }

    /**
     * The clockwise rotation in degrees the image asks for (0 when it has none). length is the
     * stream's size, or -1 when unknown; the stream is read to its end and closed.
     */
    public static int getOrientation(InputStream in, long length) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream(length > 0 ? (int) length : 8192);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return Exif.getOrientation(out.toByteArray());
        } finally {
            in.close();
        }
    }
}
