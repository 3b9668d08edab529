package com.synolin.utilities.android.util;

/**
 * Result callback whose success carries two values; E is the type handed to onError.
 */
public interface TwoParamsCallback<P1, P2, E> {

    /**
     * Callback invoked after operation is successfully completed.
     * @param paramOne resulting object of the operation.
     * @param paramTwo resulting object of the operation.
     */
    public void onComplete(P1 paramOne, P2 paramTwo);

    /**
     * Callback invoked after operation is failed.
     * @param e the causing exception.
     */
    public void onError(E e);
}
