/*
 * Turns a Uri into a file-system path. Scheme-less and file: Uris give their path directly, and
 * content: Uris are queried through the ContentResolver for the DATA column of the first row.
 */
package com.synolin.utilities.android.content;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Resolves content addresses to files.
 */
public final class ContentHelper {

    private ContentHelper() {
    }

    /**
     * The file-system path of a file: Uri, or of a content: Uri whose provider reports a _data
     * column (MediaStore); null otherwise.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        final String scheme = uri.getScheme();
        // A scheme-less Uri, such as one parsed from "/sdcard/a.jpg", is treated like a file: Uri.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            final String[] projection = {MediaStore.MediaColumns.DATA};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    final int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (column >= 0) {
                        return cursor.getString(column);
                    }
                }
            } catch (IllegalArgumentException | SecurityException e) {
                // A provider that rejects the Uri or the column, or denies access, yields null
                // instead of an exception. The finally block still closes the cursor, including
                // after the return above.
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
