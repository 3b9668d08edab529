/*
 * Scales a byte count down by powers of 1024 to the largest unit that keeps the value at or above
 * one, and returns that value with the unit's label.
 */
package com.synolin.utilities.util;

import android.util.Pair;

@SuppressWarnings("UnusedDeclaration")
public abstract class UnitsHelper {

    public static Pair<Double, String> bytesCountToUnitsValue(final long bytesCount, final String[] units) {
        if (bytesCount < 0) {
            throw new IllegalArgumentException("bytesCount must be non-negative!");
        } else {
            int i = 0;
            final int lastValue = units.length - 1;

            long value = bytesCount;
            while (i < lastValue) {
                // Each unsigned shift by 10 divides by 1024. For 5000 bytes with units B, KB, MB
                // the value becomes 4, then 0, so i stops at 1 and the result is 5000 / 1024 ≈
                // 4.88 with KB.
                value >>>= 10;

                if (value <= 0) {
                    break;
                } else {
                    i++;
                }
            }

            return Pair.create(bytesCount / Math.pow(1024, i), units[i]);
        }
    }
}
