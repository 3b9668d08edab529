/*
 * Mutable holder through which a method or callback hands a value back.
 */
package com.synolin.utilities.util;

public class OutValue<T> {
    public T value;

    public OutValue(T value) {
        this.value = value;
    }

    public OutValue() {
    }
}
