package com.syravo.stylei.model.googleapi;

/**
 * One image search result; only its link (the image's URL) is used.
 */
public class Item {

    private String link;

    public String getLink() {
        return link;
    }
}
