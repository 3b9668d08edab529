/*
 * Receives an operation's outcome: a result, an error, and a final call.
 */
package com.synolin.utilities.android.util;

public interface Callback<T, E> {

	void onComplete(T result);

	void onError(E error);

	void anyway();

}
