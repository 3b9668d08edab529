package com.synolin.utilities.util;

import java.lang.reflect.Array;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Evaluating simple expressions with no parentheses; each operator&#x2019;s arity
 * has to be no less than 0.
 *
 */
public final class Expression {
    private Expression(){}

    /**
     * Same priority as the end marker, so an operator with it first evaluates everything stacked.
     */
    public static final int PRIORITY_LEAST = Integer.MIN_VALUE;

    public abstract static class Operator<Value> {
        /**
         * Creation limited by protected constructor.
         */
        protected Operator(Class<Value> clazz, int arity, int priority) {
            this.clazz = clazz;
            this.arity = arity;
            this.priority = priority;
        }

        public int getArity() {
            return arity;
        }

        public int getPriority() {
            return priority;
        }

        public abstract Value evaluate(final Value... operands);

        private Value[] createOperandsArray() {
            return (Value[]) Array.newInstance(clazz, getArity());
        }

        /**
         * Operand type, used to create the operands array.
         */
        private final Class<Value> clazz;
        /**
         * Number of operands, no less than zero.
         */
        private final int arity;
        /**
         * Higher value is higher priority.
         */
        private final int priority;
    }

    /**
     * End marker of lowest priority; appended after the last token so every stacked operator gets
     * evaluated.
     */
    private static final Operator CLOSURE = new Operator(Object.class, 0, Integer.MIN_VALUE) {
        @Override
        public Object evaluate(Object... operands) {
            return null;
        }
    };

    /**
     * Tokens are operands and Operators in infix order. With add at priority 1 and mul at 2, (2,
     * add, 3, mul, 4) gives 14. Equal priorities evaluate left to right.
     */
    public static <Value> Value evaluate(final Object... expression) {
        final Deque<Operator> operatorsStack = new ArrayDeque(Math.max(expression.length / 3, 4));
        final Deque<Value> operandsStack = new ArrayDeque(Math.max(expression.length / 3 * 2, 4));

        /**
         * Algorithm:
         * 1. Operands are pushed onto the operands stack.
         * 2. When an operator of no higher priority than the previous one comes, the stacked
         *    operators of no lower priority are evaluated first.
         */
        int previousPriority = Integer.MIN_VALUE;
        // One step past the end, so the end marker is processed.
        for (int i = 0; i <= expression.length; i++) {
            final Object token = i < expression.length ? expression[i] : CLOSURE;
            if (token instanceof Operator) {
                final Operator operator = (Operator) token;

                // Stack priorities rise strictly from bottom to top, so the previous operator's
                // priority is that of the top.
                if (previousPriority >= operator.getPriority()) {

                    while (!operatorsStack.isEmpty()) {

                        final Operator operatorFromStack = operatorsStack.peekLast();
                        if (operator.getPriority() > operatorFromStack.getPriority()) {
                            break;
                        }


                        final Value[] operands = (Value[]) operatorFromStack.createOperandsArray();
                        // Filled from the end, so operands[0] is the leftmost operand.
                        for (int j = operands.length; j > 0; j--) {
                            operands[j - 1] = operandsStack.removeLast();
                        }
                        operatorsStack.removeLast();
                        operandsStack.addLast((Value) operatorFromStack.evaluate(operands));
                    }
                }
                previousPriority = operator.getPriority();
                // The end marker only forces evaluation and is never stacked.
                if (operator != CLOSURE) {
                    operatorsStack.addLast(operator);
                }
            } else {
                operandsStack.addLast((Value) token);
            }
        }

        // An empty expression leaves the stack empty and this throws NoSuchElementException.
        return operandsStack.removeLast();
    }
}
