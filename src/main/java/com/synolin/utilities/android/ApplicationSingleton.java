package com.synolin.utilities.android;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Base of the app's Application: keeps the running instance, a main-thread Handler and whether any
 * activity is in the foreground.
 */
public abstract class ApplicationSingleton extends Application {

    private static ApplicationSingleton instance;
    private static Handler mainThreadHandler;

    /**
     * Simple name of the activity resumed last; null while none is resumed.
     */
    private String resumedActivity;

    protected ApplicationSingleton() {
        instance = this;
    }

    public static ApplicationSingleton getInstance() {
        return instance;
    }

    /**
     * One Handler for the whole app, so callbacks posted with a token can be removed by it later.
     * Not named getMainThreadHandler: Context has a (hidden) instance method of that name, which a
     * static method may not hide.
     */
    public static synchronized Handler getUiThreadHandler() {
        if (mainThreadHandler == null || mainThreadHandler.getLooper() != Looper.getMainLooper()) {
            mainThreadHandler = new Handler(Looper.getMainLooper());
        }
        return mainThreadHandler;
    }

    /**
     * Runs the action at once on the main thread, else posts it there.
     */
    public static void runOnUiThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            getUiThreadHandler().post(action);
        }
    }

    public static int getInteger(int resId) {
        return instance.getResources().getInteger(resId);
    }

    public static void softInputMethodStateManage(View view, boolean show) {
        final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (show) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void activityResumed(String activityName) {
        resumedActivity = activityName;
    }

    /**
     * A pause only counts for the activity resumed last: the next one may resume before the old
     * one reports its pause.
     */
    public void activityPaused(String activityName) {
        if (activityName != null && activityName.equals(resumedActivity)) {
            resumedActivity = null;
        }
    }

    public boolean isActivityBackground() {
        return resumedActivity == null;
    }

    /**
     * The versionCode of this package, or 0 when the package manager does not know it.
     */
    public int getVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
