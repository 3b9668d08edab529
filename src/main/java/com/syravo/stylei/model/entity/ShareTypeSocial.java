/*
 * Holds a social type, its token and a twitter token secret, all fixed by the constructor with no
 * setters. Shares.equals compares two of these by social type alone, so shares whose tokens differ
 * still count as equal.
 */
package com.syravo.stylei.model.entity;

import java.io.Serializable;

public class ShareTypeSocial implements Serializable {
    private String social_type;
    private String social_token;
    private String twitter_token_secret;

	public ShareTypeSocial(String social_type, String social_token, String twitter_token_secret){
		this.social_type = social_type;
        this.social_token = social_token;
        this.twitter_token_secret = twitter_token_secret;
	}

    public String getSocial_type() {
        return social_type;
    }

    public String getSocial_token() {
        return social_token;
    }

    public String getTwitter_token_secret() {
        return twitter_token_secret;
    }
}
