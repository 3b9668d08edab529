/*
 * Fetches a URL through URLConnection with a ten-second connect timeout, either as a buffered
 * stream for the caller to read and close, or as one whole byte array.
 */
package com.synolin.utilities.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public abstract class RemoteDataRequest {
    /**
     * Sentinel size that selects BufferedInputStream's own default buffer instead of a given size.
     */
    public final static int RESPONSE_STREAM_BUFFER_SIZE_DEFAULT = Integer.MIN_VALUE;

    private static final int CONNECTION_TIMEOUT = 10000; //10 sec

    private static final int BUFFER_SIZE_BYTES = 8192;

    public static InputStream getResponseBufferedStream(final String url, final int bufferSize) throws IOException{
        final URL urlObj = new URL(url);
        final URLConnection connection = urlObj.openConnection();
        // The timeout covers only connecting; reads keep the connection's default read timeout.
        connection.setConnectTimeout(CONNECTION_TIMEOUT);

        return bufferSize == RESPONSE_STREAM_BUFFER_SIZE_DEFAULT
                ? new BufferedInputStream(connection.getInputStream())
                : new BufferedInputStream(connection.getInputStream(), bufferSize);
    }

    /**
     * @param url - request uri.
     * @return byte array returned from remote source at url.
     * @throws IOException
     */
    public static byte[] getResponse(final String url) throws IOException{
        final URL urlObj = new URL(url);
        final URLConnection connection = urlObj.openConnection();
        connection.setConnectTimeout(CONNECTION_TIMEOUT);

        final byte[] buffer = new byte[BUFFER_SIZE_BYTES];
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final InputStream is = connection.getInputStream();
        int read;
        // Copies in chunks of up to 8192 bytes until read returns -1 at end of stream, so the
        // whole body is held in memory.
        while ((read = is.read(buffer, 0, buffer.length)) != -1) {
            baos.write(buffer, 0, read);
        }

        try {
            return baos.toByteArray();
        } finally {
            baos.close();
        }
    }
}
