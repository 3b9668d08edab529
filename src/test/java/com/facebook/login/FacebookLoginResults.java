package com.facebook.login;

import android.content.Intent;

import com.facebook.AccessToken;

/**
 * What FacebookActivity hands back to LoginManager when the user grants the login it was started
 * for (the SDK's result types are package-private).
 */
public final class FacebookLoginResults {

    private FacebookLoginResults() {
    }

    public static Intent granted(Intent started, AccessToken token) {
        LoginClient.Request request = started.getParcelableExtra("request");
        Intent data = new Intent();
        data.putExtra("com.facebook.LoginFragment:Result", LoginClient.Result.createTokenResult(request, token));
        return data;
    }
}
