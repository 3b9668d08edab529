/*
 * Static helpers that turn strings and Externalizable objects into bytes and back. writeString and
 * readString share a length-prefixed format: an int byte count, then the bytes in the platform
 * default charset. A zero count stands for both null and empty. toByteArray runs the object's
 * writeExternal into an in-memory ObjectOutputStream. fromByteArray fills an existing instance by
 * running readExternal over the given bytes, so both sides must write and read fields in the same
 * order.
 */
package com.synolin.utilities.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

@SuppressWarnings({"UnusedDeclaration"})
public abstract class SerializationUtils {

    public static void writeString(final ObjectOutput out, final String source) throws IOException {
        // A null string is written as length 0, so readString gives it back as an empty string,
        // not null.
        if (source == null) {
            out.writeInt(0);
        } else {
            // Uses the platform default charset, so the reading side must have the same default
            // for the text to match.
            final byte[] bytes = source.getBytes();
            out.writeInt(bytes.length);
            out.write(bytes);
        }
    }

    public static String readString(final ObjectInput in) throws IOException {
        final int len = in.readInt();
        String result;

        // writeString never writes a negative prefix, so one here means the stream is out of step
        // or corrupt.
        if (len < 0) {
            throw new IOException("Bad byte array length!");
        } else if (len == 0) {
            result = "";
        } else {
            final byte[] buffer = new byte[len];
            // readFully waits for all len bytes and fails at end of stream instead of returning a
            // short read.
            in.readFully(buffer);
            result = new String(buffer);
        }

        return result;
    }

    public static byte[] toByteArray(final Externalizable source)
            throws IOException {
        final ByteArrayOutputStream bo = new ByteArrayOutputStream();

        try {
            final ObjectOutputStream os = new ObjectOutputStream(bo);

            try {
                source.writeExternal(os);
            } finally {
                // Closing the object stream flushes its buffered block data into bo before the
                // bytes are copied out.
                os.close();
            }

            return bo.toByteArray();
        } finally {
            bo.close();
        }
    }

    public static <T extends Externalizable> T fromByteArray(final T target,
                                                             final byte[] source) throws IOException,
            ClassNotFoundException {
        // A null target skips all reading and is returned as null.
        if (target != null) {
            final ByteArrayInputStream bo = new ByteArrayInputStream(source);

            try {
                final ObjectInputStream in = new ObjectInputStream(bo);
                target.readExternal(in);
            } finally {
                bo.close();
            }
        }

        return target;
    }

    protected SerializationUtils() {
    }
}
