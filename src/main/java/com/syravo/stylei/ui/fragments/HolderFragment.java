/*
 * Hosts a stack of child fragments in its frame, and gives the host activity a back-press hook
 * while more than one child is present. newInstance2 stores a class name, and onCreate, on a fresh
 * start only, instantiates that class and shows it as the first child. showFragment hides the
 * other known children and adds the requested one, or shows it again if already present, tagged by
 * class name. onViewCreated rebuilds the fragments list from the child manager. A back press
 * removes every child above the first and shows the first again.
 */
package com.syravo.stylei.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.syravo.stylei.R;
import com.syravo.stylei.ui.activities.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class HolderFragment extends BaseFragment<BaseActivity> implements BaseActivity.BackPressedListener {

    /**
     * Children in the order they were added, with index 0 as the root that a back press returns
     * to. Null until onViewCreated or the first showFragment call.
     */
    List<Fragment> fragments;

    public static HolderFragment newInstance2(String className) {
        HolderFragment fragment = new HolderFragment();

        Bundle args = new Bundle();
        args.putString("fragment_class", className);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After a restore the child manager recreates the children itself, so adding the root
        // again here would duplicate it.
        if (getArguments() != null && savedInstanceState == null) {
            Fragment newFragment = BaseActivity.instantiateFragment(getArguments().getString("fragment_class"));
            showFragment(newFragment);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Rebuilt from the child manager each time the view is created, skipping the null slots
        // the manager can hold.
        fragments = new ArrayList<>();
        if (getChildFragmentManager().getFragments() == null)
            return;

        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment != null)
                fragments.add(fragment);
        }

        // Only a stack deeper than the root needs the back hook; with the root alone, no listener
        // is set.
        if (fragments.size() > 1) {
            getHostActivity().setBackPressedListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getHostActivity().setBackPressedListener(null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                fragment.onHiddenChanged(hidden);
            }
        }

        // A hidden holder releases the back hook, and a visible one takes it back only if it has
        // more than one child.
        if (hidden) {
            getHostActivity().setBackPressedListener(null);
        } else {
            if (fragments != null && fragments.size() > 1) {
                getHostActivity().setBackPressedListener(this);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_holder;
    }

    public void showFragment(Fragment fragment) {
        // On the first call, which comes from onCreate before onViewCreated, there is no list yet,
        // so nothing is hidden and no back hook is set.
        if (fragments != null) {
            for (Fragment fragment1 : fragments) {
                if (!fragment.equals(fragment1)) {
                    getChildFragmentManager().beginTransaction().hide(fragment1).commitAllowingStateLoss();
                    // Each hide is run at once, so the other children are hidden before the add or
                    // show below.
                    getChildFragmentManager().executePendingTransactions();
                }
            }
            getHostActivity().setBackPressedListener(this);
        } else {
            fragments = new ArrayList<>();
        }

        String fragmentClassName = fragment.getClass().getName();

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        // The class name is the tag, so at most one child per class is added. Asking for a class
        // that is already present shows the existing instance again and ignores the new fragment
        // object.
        Fragment newFragment = getChildFragmentManager().findFragmentByTag(fragmentClassName);
        if (newFragment == null) {
            transaction.add(R.id.frame, fragment, fragmentClassName);
            fragments.add(fragment);
        } else {
            transaction.show(newFragment);
        }

        transaction.commitAllowingStateLoss();
        getChildFragmentManager().executePendingTransactions();
    }

    @Override
    public void onBackPressedCallback() {
        // Drop every child above the first one and show the first one again
        if (fragments != null && fragments.size() > 1) {
            // Removal works by index on a copy while fragments.remove(i) shrinks the live list.
            // Example: with 3 children it removes index 2, then index 1, leaving only index 0.
            List<Fragment> backupFragments = new ArrayList<>(fragments);
            for (int i = backupFragments.size() - 1; i > 0; i--) {
                getChildFragmentManager().beginTransaction().remove(backupFragments.get(i)).commitAllowingStateLoss();
                fragments.remove(i);
            }
            getChildFragmentManager().beginTransaction().show(fragments.get(0)).commitAllowingStateLoss();
            getChildFragmentManager().executePendingTransactions();
        }
        // The hook is cleared even when there was nothing to pop.
        getHostActivity().setBackPressedListener(null);
    }

    public List<Fragment> getFragments2() {
        return fragments;
    }

    public static interface HolderProvider {
        HolderFragment getHolder();
    }
}
