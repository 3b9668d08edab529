/*
 * Supplies the GenericDao SQLite helper at schema version 10, created through CREATOR or through
 * getInstance, which goes through the library's lookup by database name with the application
 * context. On upgrade from any version below 10, the current profile's database is deleted and the
 * schema is created again through onCreate.
 */
package com.syravo.stylei.components.data;

import alex.bobro.genericdao.GenericDaoSQLiteHelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.syravo.stylei.StyleiApplication;

import java.util.List;

public class DatabaseHelper extends GenericDaoSQLiteHelper {

    public static final Creator<DatabaseHelper> CREATOR = new Creator<DatabaseHelper>() {
        @Override
        public DatabaseHelper newInstance(Context context, String databaseName) {
            return new DatabaseHelper(context, databaseName);
        }
    };

    public static final int DATABASE_VERSION = 10;

    private DatabaseHelper(Context context, String databaseName) {
        super(context, databaseName, null, DATABASE_VERSION);
    }

    @Override
    protected void appendSchemes(List<Class> list) {

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // For example oldVersion 9 deletes the database named by the profile id and rebuilds it,
        // while oldVersion 10 leaves it untouched.
        if (oldVersion < 10) {

            //delete user database
            StyleiApplication.getApp().deleteDatabase(StyleiApplication.getApp().getProfile2().getId());
            onCreate(db);
        }

    }

    public static DatabaseHelper getInstance(String databaseName) {
        return getInstance(DatabaseHelper.class, StyleiApplication.getApp(), databaseName);
    }

}
