/*
 * Replacement of the GenericDao ORM (alex.bobro.genericdao), which no registry serves: written
 * from the app's callers alone, with only the members they use.
 */
package alex.bobro.genericdao;

import alex.bobro.genericdao.entities.ForeignKeyActions;
import alex.bobro.genericdao.entities.RelationType;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The provider of the entity tables: content://&lt;authority&gt;/table/&lt;table&gt;[/&lt;key&gt;].
 * A query reads a table with its MANY_TO_ONE entities joined (the columns GenericDaoHelper.fromCursor
 * reads); an insert writes a row by its key, replacing the stored one; a delete removes rows, and
 * the rows that point at them through a CASCADE MANY_TO_ONE field. Each change is told to the
 * item URI (or the table URI), unless the URI carries notify=false.
 */
public abstract class GenericDaoContentProvider extends ContentProvider {

    static final String NOTIFY = "notify";

    public abstract SQLiteOpenHelper getDbHelper();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        if (info != null && info.authority != null) {
            UriHelper.setAuthority(info.authority.split(";")[0]);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String tableName = UriHelper.tableName(uri);
        Scheme scheme = Scheme.forTable(tableName);
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        String sql = scheme != null ? GenericDaoHelper.selectSql(scheme)
                : "SELECT * FROM " + GenericDaoHelper.quote(tableName);
        String key = UriHelper.getId(uri);
        List<String> args = new ArrayList<>();
        StringBuilder where = new StringBuilder();
        if (key != null && scheme != null) {
            where.append(GenericDaoHelper.quote(tableName)).append('.')
                    .append(GenericDaoHelper.quote(scheme.getKeyField())).append(" = ?");
            args.add(key);
        }
        if (!TextUtils.isEmpty(selection)) {
            where.append(where.length() > 0 ? " AND (" : "(").append(selection).append(')');
            if (selectionArgs != null) {
                for (String arg : selectionArgs) {
                    args.add(arg);
                }
            }
        }
        if (where.length() > 0) {
            sql += " WHERE " + where;
        }
        sql += " ORDER BY " + (TextUtils.isEmpty(sortOrder)
                ? GenericDaoHelper.quote(tableName) + ".rowid" : sortOrder);
        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        cursor.setNotificationUri(getContext().getContentResolver(), UriHelper.tableUri(getContext(), tableName));
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String tableName = UriHelper.tableName(uri);
        Scheme scheme = Scheme.forTable(tableName);
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        Uri tableUri = UriHelper.tableUri(getContext(), tableName);
        if (scheme == null) {
            db.insertOrThrow(GenericDaoHelper.quote(tableName), null, values);
            notify(uri, tableUri);
            return tableUri;
        }
        String key = values.getAsString(scheme.getKeyField());
        int updated = key == null ? 0 : db.update(GenericDaoHelper.quote(tableName), values,
                GenericDaoHelper.quote(scheme.getKeyField()) + " = ?", new String[]{key});
        if (updated == 0) {
            db.insertOrThrow(GenericDaoHelper.quote(tableName), null, values);
        }
        Uri itemUri = key == null ? tableUri : UriHelper.itemUri(tableUri, key);
        notify(uri, itemUri);
        return itemUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String tableName = UriHelper.tableName(uri);
        int count = getDbHelper().getWritableDatabase()
                .update(GenericDaoHelper.quote(tableName), values, selection, selectionArgs);
        notify(uri, UriHelper.tableUri(getContext(), tableName));
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String tableName = UriHelper.tableName(uri);
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        db.beginTransaction();
        try {
            int count = delete(db, tableName, selection, selectionArgs);
            db.setTransactionSuccessful();
            notify(uri, UriHelper.tableUri(getContext(), tableName));
            return count;
        } finally {
            db.endTransaction();
        }
    }

    private int delete(SQLiteDatabase db, String tableName, String selection, String[] selectionArgs) {
        Scheme scheme = Scheme.forTable(tableName);
        List<String> keys = new ArrayList<>();
        if (scheme != null && hasCascades(scheme)) {
            Cursor cursor = db.query(GenericDaoHelper.quote(tableName),
                    new String[]{GenericDaoHelper.quote(scheme.getKeyField())}, selection, selectionArgs, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    keys.add(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
        }
        int count = db.delete(GenericDaoHelper.quote(tableName), selection, selectionArgs);
        for (String key : keys) {
            for (Scheme other : Scheme.all()) {
                for (Scheme.Column column : other.getColumns()) {
                    if (cascades(column, scheme)) {
                        delete(db, other.getTableName(), GenericDaoHelper.quote(column.name) + " = ?", new String[]{key});
                    }
                }
            }
        }
        return count;
    }

    private static boolean cascades(Scheme.Column column, Scheme target) {
        return column.relation == RelationType.MANY_TO_ONE && column.action == ForeignKeyActions.CASCADE
                && column.target == target.getEntityClass();
    }

    private static boolean hasCascades(Scheme scheme) {
        for (Scheme other : Scheme.all()) {
            for (Scheme.Column column : other.getColumns()) {
                if (cascades(column, scheme)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void notify(Uri requestUri, Uri changed) {
        if (!"false".equals(requestUri.getQueryParameter(NOTIFY))) {
            getContext().getContentResolver().notifyChange(changed, null);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
