/*
 * Weak reference that keeps the referent's hash code from construction, so it can stay in
 * hash-based collections after the referent is collected. equals matches an object equal to the
 * referent, or another SmartReference whose live referent is equal. Once cleared, it equals only
 * null or itself.
 */
package com.synolin.utilities.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

@SuppressWarnings("UnusedDeclaration")
public class SmartReference<T> extends WeakReference<T> {

    private final int hashCode;

    public SmartReference(final T referent) {
        super(referent);
        // Taken once, so the referent must not be null, and later changes to its state do not move
        // this hash.
        hashCode = referent.hashCode();
    }

    public SmartReference(final T referent,
                          final ReferenceQueue<? super T> queue) {
        super(referent, queue);
        hashCode = referent.hashCode();
    }

    @Override
    public int hashCode() {
        return hashCode;
    }

    @Override
    public boolean equals(final Object object) {
        final T referent = get();

        if (object == null) {
            return referent == null;
        }
        if (object.equals(referent)
                || ((referent != null) && (object instanceof SmartReference)
                && referent.equals(((SmartReference<?>) object).get()))) {
            return true;
        }

        return super.equals(object);
    }
}
