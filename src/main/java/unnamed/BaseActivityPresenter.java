package unnamed;

import android.content.Context;

import com.syravo.stylei.ui.activities.BaseActivity;

/**
 * Presenter whose view is an activity, which also serves as the context.
 */
public abstract class BaseActivityPresenter<A extends BaseActivity> extends NotificationPresenter {

    @Override
    public Context getContext() {
        return getActivity();
    }

    public A getActivity() {
        // Unchecked cast, so the view passed to the constructor must be an A.
        return (A) getView();
    }

    public BaseActivityPresenter(A activity) {
        super(activity);
    }
}
