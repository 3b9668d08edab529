/*
 * Holds one object, fixed at construction, for subclasses to build on.
 */
package com.synolin.utilities.util;

public class ExtensionBase<T> {
    private final T extendable;

    public ExtensionBase(T extendable) {
        this.extendable = extendable;
    }

    public T getExtendable() {
        return extendable;
    }
}
