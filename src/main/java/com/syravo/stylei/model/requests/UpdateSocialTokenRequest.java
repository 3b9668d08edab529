/*
 * Request payload with a social id, a social token and a secret; the constructor stores its
 * token_secret argument under the field name twitter_token_secret.
 */
package com.syravo.stylei.model.requests;

public class UpdateSocialTokenRequest {

    public UpdateSocialTokenRequest(String social_id, String social_token, String token_secret) {
        this.social_id = social_id;
        this.social_token = social_token;
        this.twitter_token_secret = token_secret;
    }

    private String social_id;
    private String social_token;
    private String twitter_token_secret;
}
