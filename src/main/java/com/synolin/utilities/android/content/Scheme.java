package com.synolin.utilities.android.content;

import java.util.Locale;

/**
 * The scheme of a content address, e.g. "file:///sdcard/a.jpg" or "drawable://2130837504".
 */
public enum Scheme {
    HTTP("http"),
    HTTPS("https"),
    FILE("file"),
    CONTENT("content"),
    ASSETS("assets"),
    DRAWABLE("drawable"),
    UNKNOWN("");

    private final String prefix;

    Scheme(String scheme) {
        prefix = scheme + "://";
    }

    /**
     * UNKNOWN for null and for an address of any other scheme.
     */
    public static Scheme ofUri(String uri) {
        if (uri != null) {
            for (Scheme scheme : values()) {
                if (scheme != UNKNOWN && scheme.belongsTo(uri)) {
                    return scheme;
                }
            }
        }
        return UNKNOWN;
    }

    private boolean belongsTo(String uri) {
        return uri.toLowerCase(Locale.US).startsWith(prefix);
    }

    /**
     * The address without "scheme://": "file:///x" gives "/x".
     */
    public String crop(String uri) {
        if (this == UNKNOWN || !belongsTo(uri)) {
            throw new IllegalArgumentException(String.format("URI [%s] doesn't have expected scheme [%s]", uri, name()));
        }
        return uri.substring(prefix.length());
    }
}
