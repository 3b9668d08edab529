/*
 * Converts between byte arrays and double arrays, eight big-endian bytes per double, which is the
 * ByteBuffer default order.
 */
package com.synolin.utilities.util;

import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;

public abstract class ArrayUtils {
    public static double[] convert(final byte[] byteArray) {
        if (byteArray == null) {
            return null;
        }
        // A double view of a byte buffer has no accessible backing array; copy the values out.
        final DoubleBuffer doubleBuffer = ByteBuffer.wrap(byteArray).asDoubleBuffer();
        // Trailing bytes short of a full double are dropped: 20 bytes give 2 doubles.
        final double[] doubleArray = new double[doubleBuffer.remaining()];
        doubleBuffer.get(doubleArray);
        return doubleArray;
    }

    public static byte[] convert(final double[] doubleArray) {
        // Sized exactly, 3 doubles into 24 bytes, so array() returns just the written data.
        final ByteBuffer buffer = ByteBuffer.wrap(new byte[doubleArray.length * 8]);

        for (final double doubleValue : doubleArray) {
            buffer.putDouble(doubleValue);
        }

        return buffer.array();
    }
}
