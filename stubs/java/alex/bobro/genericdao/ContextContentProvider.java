/*
 * Replacement of the GenericDao ORM (alex.bobro.genericdao), which no registry serves: written
 * from the app's callers alone, with only the members they use.
 */
package alex.bobro.genericdao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * GenericDao's way to the app's content provider: a Context whose ContentResolver reaches it.
 */
public class ContextContentProvider {

    private final Context context;

    public ContextContentProvider(Context context) {
        this.context = context;
    }

    Context getContext() {
        return context;
    }

    Uri insert(Uri uri, ContentValues values) {
        return context.getContentResolver().insert(uri, values);
    }

    int delete(Uri uri, String where, String[] args) {
        return context.getContentResolver().delete(uri, where, args);
    }

    Cursor query(Uri uri, String selection, String[] args, String sortOrder) {
        return context.getContentResolver().query(uri, null, selection, args, sortOrder);
    }

    void notifyChange(Uri uri) {
        context.getContentResolver().notifyChange(uri, null);
    }
}
