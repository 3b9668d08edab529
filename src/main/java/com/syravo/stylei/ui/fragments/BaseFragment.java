/*
 * Base class for the app's fragments. It inflates the layout given by getLayoutId, offers
 * subclasses an initViews hook, and reports a screen view to AnalyticsTracker under getTitle when
 * the fragment becomes visible. Visibility can be reached three ways: view creation, un-hiding and
 * the user-visible hint. The viewCreated flag keeps the hint path from firing before a view
 * exists. A null or empty title, the default, turns tracking off.
 */
package com.syravo.stylei.ui.fragments;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syravo.stylei.ui.activities.BaseActivity;

import unnamed.AnalyticsTracker;

@TargetApi(13)
public abstract class BaseFragment<ActivityClass extends BaseActivity> extends Fragment {

    protected boolean viewCreated;

    protected BaseFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to the container here, because the framework adds it itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        assert view != null;
        // initViews runs before viewCreated is set and before any subclass code that follows
        // super.onViewCreated, so subclasses can rely on their views from that point.
        initViews(view);

        viewCreated = true;
        // Reports only when the fragment is both user-visible and not hidden, so a fragment
        // created off-screen waits for setUserVisibleHint or onHiddenChanged.
        if (!TextUtils.isEmpty(getTitle()) && getUserVisibleHint() && !isHidden()) {
            AnalyticsTracker.sendScreenView(getTitle());
        }
    }

    @Override
    public void onDestroyView() {
        // The flag is cleared before the framework tears the view down, so a later visible hint
        // sends nothing.
        viewCreated = false;
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!TextUtils.isEmpty(getTitle()) && !hidden) {
            AnalyticsTracker.sendScreenView(getTitle());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (!TextUtils.isEmpty(getTitle()) && isVisibleToUser && viewCreated) {
            AnalyticsTracker.sendScreenView(getTitle());
        }
    }

    public void initViews(View view) {
    }

    public String getTitle() {
        return null;
    }

    public abstract int getLayoutId();

    public ActivityClass getHostActivity() {
        // This cast is unchecked; the host is assumed to be of the subclass's declared activity
        // type.
        return ((ActivityClass) getActivity());
    }

}
