/*
 * Presenter base for screens where the view and the context are the same activity, so getContext
 * and getActivity both return the bound view.
 */
package unnamed;

import com.syravo.stylei.ui.activities.BaseActivity;

public abstract class BaseActivityPresenter<A extends BaseActivity> extends NotificationPresenter<A, A> {

    @Override
    public A getContext() {
        return getActivity();
    }

    public A getActivity() {
        return getView();
    }

    public BaseActivityPresenter(A activity) {
        super(activity);
    }
}
