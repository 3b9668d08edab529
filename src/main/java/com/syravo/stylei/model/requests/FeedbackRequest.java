/*
 * Request payload carrying liked and disliked text, both set by its only constructor.
 */
package com.syravo.stylei.model.requests;

public class FeedbackRequest {

    public FeedbackRequest(String liked, String disliked) {
        this.liked = liked;
        this.disliked = disliked;
    }

    private String liked;
    private String disliked;
}
