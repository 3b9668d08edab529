package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Test stand-in for Facebook's Graph servers, which a test can't reach: a "me" request gets the
 * object the test put in {@link #me}, delivered to the request's callback on the main thread as the
 * SDK delivers a Graph answer.
 */
@Implements(GraphRequest.class)
public class ShadowGraphRequest {

    public static JSONObject me;

    @RealObject
    private GraphRequest request;

    @Implementation
    public GraphRequestAsyncTask executeAsync() {
        if (!"me".equals(request.getGraphPath())) {
            throw new IllegalStateException("no stand-in for Graph path " + request.getGraphPath());
        }
        final GraphResponse response = new GraphResponse(request, null, me.toString(), me);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                request.getCallback().onCompleted(response);
            }
        });
        return null;
    }
}
