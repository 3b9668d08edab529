/*
 * Swaps a null callback for one shared stub whose three methods do nothing, so callers can invoke
 * callbacks without checking for null.
 */
package com.synolin.utilities.android.util;

public class CallbackHelper {

	private static final Callback CALLBACK_STUB;

	static {
		CALLBACK_STUB = new Callback<Object, Object>() {
			@Override
			public void onComplete(Object result) {
			}

			@Override
			public void onError(Object error) {
			}

			@Override
			public void anyway() {
			}

		};
	}

	@SuppressWarnings("unchecked")
	public static <T, E> Callback<T, E> getNotNullCallback(Callback<T, E> callback) {
		return callback == null ? CALLBACK_STUB : callback;
	}

}
