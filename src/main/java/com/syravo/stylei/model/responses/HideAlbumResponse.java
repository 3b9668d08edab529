/*
 * Success payload holding one HiddenAlbum record, read through a getter with no setter.
 */
package com.syravo.stylei.model.responses;

import com.syravo.stylei.model.entity.HiddenAlbum;

public class HideAlbumResponse extends BaseSuccessResponse {
    private HiddenAlbum album;

    public HiddenAlbum getAlbum() {
        return album;
    }
}
