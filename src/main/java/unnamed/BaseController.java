/*
 * Base for screen controllers that are tied to a fragment. It finds the host activity through that
 * fragment and gives subclasses empty hooks for create and save-state.
 */
package unnamed;

import android.os.Bundle;

import com.syravo.stylei.ui.activities.BaseActivity;
import com.syravo.stylei.ui.fragments.BaseFragment;

public abstract class BaseController<ActivityT extends BaseActivity,FragmentT extends BaseFragment<ActivityT>> extends NotificationPresenter<ActivityT, FragmentT>
{

    @Override
    public ActivityT getContext()
    {
        return getActivity();
    }

    public BaseController(FragmentT viewProvider)
    {
        super(viewProvider);
    }

    /**
     * Returns null when no fragment view is attached, so callers that use the result must check
     * it.
     */
    public ActivityT getActivity()
    {
        BaseFragment<ActivityT> view = getView();
        return view != null ? view.getHostActivity() : null;
    }

    public void onCreate2(Bundle savedInstanceState)
    {

    }

    public void onSaveState(Bundle outState)
    {

    }
}
