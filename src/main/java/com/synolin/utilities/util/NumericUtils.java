/*
 * Finds binary exponents near a long by stepping a shifted single bit until a Seeker's test holds,
 * then asking that Seeker for the exponent.
 */
package com.synolin.utilities.util;

public abstract class NumericUtils {

    private static final long HI_BIT = 0x8000000000000000L;
    private static final long LO_BIT = 0x0000000000000001L;

    /**
     * Subclasses choose the start bit, the stop test and how shiftsCount maps to an exponent;
     * shiftsCount changes during a search, so each Seeker serves one search.
     */
    static abstract class Seeker {
        /**
         * Bit value that gets shifted.
         */
        protected final long seekerValue;

        protected int shiftsCount;

        public Seeker(final long seekerValue, final int shiftsCount) {
            this.seekerValue = seekerValue;
            this.shiftsCount = shiftsCount;
        }

        /**
         * Increments shiftsCount by one.
         */
        public void shift() {
            shiftsCount++;
        }

        /**
         * Tells whether the shifted bit bounds the given value.
         */
        public abstract boolean hasFound(final long value);

        /**
         * Must return the two power for the given value.
         */
        public abstract int getPower();
    }

    private static int nearestBinaryExponent (
            final long value,
            final Seeker seeker){

        while (!seeker.hasFound(value)) {
            seeker.shift();
        }

        return seeker.getPower();
    }

    /**
     * For value >= 0, the least n >= 1 with value < 2^n: 5 gives 3, 8 gives 4, 0 gives 1;
     * negatives give -1.
     */
    public static int nearestBinaryExponentAbove (final long value) {
        return value >= 0 ?
                nearestBinaryExponent(
                        value,
                        new Seeker(LO_BIT, 0){
                            @Override
                            public boolean hasFound(final long value) {
                                return value < (seekerValue << shiftsCount);
                            }
                            @Override
                            public int getPower() {
                                return Math.max(shiftsCount, 1);
                            }
                        })
                : -1;
    }

    /**
     * For value > 1, the greatest n with 2^n < value, found by shifting the top bit right starting
     * from 2^62: 5 gives 2, 8 gives 2, 2 gives 0; other values give -1.
     */
    public static int nearestBinaryExponentBelow (final long value) {
        return value > 1 ?
                nearestBinaryExponent(
                        Math.abs(value),
                        new Seeker(HI_BIT, 1){
                            @Override
                            public boolean hasFound(final long value) {
                                return value > (seekerValue >>> shiftsCount);
                            }
                            @Override
                            public int getPower() {
                                // Shift count s tests 2^(63 - s), so the exponent is 63 - s.
                                return Long.SIZE - shiftsCount - 1;
                            }
                        })
                : -1;
    }
}
