/*
 * A Retrofit callback whose success and failure handlers both discard their arguments, so a
 * request can be sent with nothing done on its result or error.
 */
package com.syravo.stylei.model;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EmptyCallback<T> implements Callback<T> {
    @Override
    public void success(T t, Response response) {
        // ignore
    }

    @Override
    public void failure(RetrofitError error) {
        // ignore
    }
}
