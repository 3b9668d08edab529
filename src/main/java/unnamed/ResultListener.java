/*
 * Callback for an operation that either delivers a result of type T or is cancelled.
 */
package unnamed;

public interface ResultListener<T> {

    void onResult(T result);

    void onCancel();
}
