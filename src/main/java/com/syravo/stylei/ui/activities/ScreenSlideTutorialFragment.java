/*
 * Hosts the tutorial pager and its four page indicators, and hands both to a presenter that reacts
 * to page changes and indicator clicks. The presenter is bound and registered once the view
 * exists, and unregistered and unbound before the view goes away. The host activity must implement
 * TutorialDismissListener.
 */
package com.syravo.stylei.ui.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.syravo.stylei.R;
import com.syravo.stylei.ui.fragments.BaseFragment;

import unnamed.ScreenSlideTutorialPresenter;

/**
 * The tutorial: a pager of pages with one radio button per page. Swiping past the last page
 * tells the host, which implements TutorialDismissListener, to dismiss it.
 */
public class ScreenSlideTutorialFragment extends BaseFragment<BaseActivity> {

    /**
     * Created with the fragment, not the view, so the same presenter is bound and unbound again
     * each time the view is recreated.
     */
    private final ScreenSlideTutorialPresenter presenter = new ScreenSlideTutorialPresenter(this);

    private ViewPager pager;
    private RadioButton[] indicators;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_screen_slide_tutorial;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        pager = (ViewPager) view.findViewById(R.id.tutorial_pager);
        // Index 0 holds radioButton1 through index 3 holding radioButton4; the presenter reaches
        // this order through getIndicators.
        indicators = new RadioButton[]{
                (RadioButton) view.findViewById(R.id.radioButton1),
                (RadioButton) view.findViewById(R.id.radioButton2),
                (RadioButton) view.findViewById(R.id.radioButton3),
                (RadioButton) view.findViewById(R.id.radioButton4)};
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding comes before the listeners are attached, and onDestroyView undoes these steps in
        // reverse order.
        presenter.bindView();
        pager.addOnPageChangeListener(presenter);
        for (RadioButton indicator : indicators) {
            indicator.setOnClickListener(presenter);
        }
    }

    @Override
    public void onDestroyView() {
        // Only the pager listener is removed; the indicator click listeners are dropped along with
        // the view.
        pager.removeOnPageChangeListener(presenter);
        presenter.unbindView();
        super.onDestroyView();
    }

    public ViewPager getPager() {
        return pager;
    }

    public RadioButton[] getIndicators() {
        return indicators;
    }

    public interface TutorialDismissListener {
        void onTutorialDismissed();
    }
}
