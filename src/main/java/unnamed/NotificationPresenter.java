/*
 * Shared presenter base that turns calls into UI effects on the bound activity: toasts through the
 * application's showToast, and the progress indicator through the activity's showProgress and
 * dismissProgress. Each effect is routed through performOnContext with a callback that receives
 * the activity. As a NotificationManager client it answers action 327681 with a toast. It also
 * offers a connectivity check that shows a toast when offline.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.synolin.utilities.android.os.NotificationManager;
import com.synolin.utilities.android.presenters.PresenterBase;
import com.syravo.stylei.R;
import com.syravo.stylei.StyleiApplication;
import com.syravo.stylei.ui.activities.BaseActivity;

public abstract class NotificationPresenter<C extends BaseActivity, T> extends PresenterBase<C, T> implements NotificationManager.Client {

    public NotificationPresenter(T view) {
        super(view);
    }

    public void showResourceToast(final int resourceId) {
        showResourceToastFor(resourceId, Toast.LENGTH_SHORT);
    }

    public void showResourceToastFor(final int resourceId, final int duration) {
        performOnContext(new ContextAccessor<C>() {
            @Override
            public void takeContext(C activity) {
                // The activity argument goes unused; the toast is shown through the application
                // object.
                StyleiApplication.getApp().showToast(resourceId, duration);
            }
        });
    }

    public void showText(final String message) {
        showTextFor(message, Toast.LENGTH_SHORT);
    }

    public void showTextFor(final String message, final int duration) {
        performOnContext(new ContextAccessor<C>() {
            @Override
            public void takeContext(C activity) {
                StyleiApplication.getApp().showToast(message, duration);
            }
        });
    }

    /**
     * Only shows the progress indicator. No data is reloaded; clearContent dismisses it.
     */
    public void refreshContent() {
        performOnContext(new ContextAccessor<C>() {
            @Override
            public void takeContext(C activity) {
                activity.showProgress();
            }
        });
    }

    /**
     * Aliases: showProgress and hideProgress map to refreshContent and clearContent.
     */
    public void showProgress() {
        refreshContent();
    }

    public void hideProgress() {
        clearContent();
    }

    public boolean isActivityFinishing(Activity activity) {
        // A null activity counts as finishing, so one call can guard against both cases before the
        // activity is used.
        return activity == null || activity.isFinishing();
    }

    public void clearContent() {
        performOnContext(new ContextAccessor<C>() {
            @Override
            public void takeContext(C activity) {
                activity.dismissProgress();
            }
        });
    }

    @Override
    public void handleNotificationMessage(int action, int param, int arg, Object payload) {

        switch (action) {
            // error notification; the payload carries the message, if any
            case 327681:
                if (getContext() != null) {
                    // A null payload falls back to the no-network string. Any other payload goes
                    // through String.valueOf, so a non-String object is shown by its toString.
                    showText(payload != null ? String.valueOf(payload) : getContext().getResources().getString(R.string.msg_no_network_connection));
                }
                break;
        }
    }

    public <A extends BaseActivity> boolean checkNetworkUnavailable(A activity) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // No active network, or one that is not connected, returns true after a no-network toast;
        // otherwise it returns false silently.
        if (networkInfo == null || !networkInfo.isConnected()) {
            showResourceToast(R.string.msg_no_network_connection);
            return true;
        } else {
            return false;
        }
    }
}
