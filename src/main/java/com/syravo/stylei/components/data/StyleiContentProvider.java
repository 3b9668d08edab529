/*
 * Opens the database of the signed-in profile, named by its id, or a shared database named
 * "stylei" when no profile is set, so each user's data stays in a separate file.
 */
package com.syravo.stylei.components.data;

import alex.bobro.genericdao.GenericDaoContentProvider;

import android.database.sqlite.SQLiteOpenHelper;

import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.model.entity.Profile;

/**
 * The Stylei content provider.
 */
public class StyleiContentProvider extends GenericDaoContentProvider {

    @Override
    public SQLiteOpenHelper getDbHelper() {
        Profile profile2 = StyleiApplication.getApp().getProfile2();
        return DatabaseHelper.getInstance(profile2 == null ? "stylei" : profile2.getId());
    }
}
