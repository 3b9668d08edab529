/*
 * Checks that Expression.evaluate, given operands and binary operators in turn, applies higher
 * priority first and equal priority from left to right.
 */
package com.synolin.utilities.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ExpressionTest {

    /**
     * Builds a two-operand Integer operator; any symbol other than + or - multiplies.
     */
    static Expression.Operator<Integer> op(final char symbol, int priority) {
        return new Expression.Operator<Integer>(Integer.class, 2, priority) {
            @Override
            public Integer evaluate(Integer... o) {
                switch (symbol) {
                    case '+': return o[0] + o[1];
                    case '-': return o[0] - o[1];
                    default: return o[0] * o[1];
                }
            }
        };
    }

    @Test
    public void higherPriorityFirstEqualPriorityLeftToRight() {
        Expression.Operator<Integer> add = op('+', 1), sub = op('-', 1), mul = op('*', 2);
        // 2 + 3 × 4 = 2 + 12 = 14, not (2 + 3) × 4 = 20.
        assertEquals(14, (int) Expression.<Integer>evaluate(2, add, 3, mul, 4));
        // Multiplication first again: 2 × 3 + 4 = 6 + 4 = 10.
        assertEquals(10, (int) Expression.<Integer>evaluate(2, mul, 3, add, 4));
        // (10 − 3) − 2 = 5; grouping from the right would give 10 − 1 = 9.
        assertEquals(5, (int) Expression.<Integer>evaluate(10, sub, 3, sub, 2));
    }
}
