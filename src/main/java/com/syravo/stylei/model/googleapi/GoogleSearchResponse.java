package com.syravo.stylei.model.googleapi;

import java.util.Collections;
import java.util.List;

/**
 * A page of image search results. The search service leaves "items" out when a page has no
 * results, which reads as an empty list here.
 */
public class GoogleSearchResponse {

    private List<Item> items;

    public List<Item> getItems() {
        return items != null ? items : Collections.<Item>emptyList();
    }
}
