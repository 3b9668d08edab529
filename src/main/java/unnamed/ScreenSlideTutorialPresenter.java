/*
 * Runs a swipeable tutorial. bindView installs a five-page adapter and selects the first
 * indicator. Tapping a radio indicator moves the pager, and each page change moves the selection
 * to the matching indicator. Selecting the fifth, empty page tells the host activity that the
 * tutorial is finished, provided it implements TutorialDismissListener. The indicator array needs
 * at least four entries, one for each image page.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.syravo.stylei.R;
import com.syravo.stylei.ui.activities.BaseActivity;
import com.syravo.stylei.ui.activities.ScreenSlideTutorialFragment;
import com.syravo.stylei.ui.fragments.ScreenSlidePageFragment;

public class ScreenSlideTutorialPresenter extends BaseController<BaseActivity, ScreenSlideTutorialFragment> implements ViewPager.OnPageChangeListener ,  View.OnClickListener{
    public ScreenSlideTutorialPresenter(ScreenSlideTutorialFragment view) {
        super(view);
    }

    @Override
    public void bindView() {
        super.bindView();
        // The adapter is installed only when both the fragment and its activity are available.
        if(getView() != null){
            BaseActivity activity = getActivity();
            if(activity != null) {
                getView().getPager().setAdapter(new TutorialPagerAdapter(getView().getChildFragmentManager()));
                getView().getIndicators()[0].setSelected(true);
            }
        }
    }

    @Override
    public void unbindView() {
        //no op
    }

    @Override
    public void onClick(View v) {
        // A view id that matches none of the four buttons leaves the pager at page 0.
        int pageNumber = 0;
        switch (v.getId()) {
            case R.id.radioButton1:
                pageNumber = 0;
                break;
            case R.id.radioButton2:
                pageNumber = 1;
                break;
            case R.id.radioButton3:
                pageNumber = 2;
                break;
            case R.id.radioButton4:
                pageNumber = 3;
                break;
        }
        // Clicks from views that are not radio buttons still move the pager but leave the
        // indicators unchanged.
        if(v instanceof RadioButton){
            setActiveIndicator((RadioButton) v);
        }

        getView().getPager().setCurrentItem(pageNumber);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if(getView() != null){
            // Index 4 is the last page of the five-entry array and has no indicator, so it
            // dismisses the tutorial instead of indexing the array.
            if(position == 4){
                BaseActivity activity = getActivity();
                if(activity instanceof ScreenSlideTutorialFragment.TutorialDismissListener){
                    ((ScreenSlideTutorialFragment.TutorialDismissListener) activity).onTutorialDismissed();
                }
            } else {
                RadioButton button = getView().getIndicators()[position];
                setActiveIndicator(button);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Every indicator is deselected and unchecked, then only the selected state is set back on the
     * chosen one, whose checked state stays cleared.
     */
    private void setActiveIndicator(RadioButton button){
        if(getView() != null){
            for (RadioButton indicator : getView().getIndicators()) {
                indicator.setSelected(false);
                indicator.setChecked(false);
            }
            button.setSelected(true);
        }
    }

    class TutorialPagerAdapter extends FragmentStatePagerAdapter {

        private int[] pageImageIds = new int[]{
                R.drawable.helloworld,
                R.drawable.page_two,
                R.drawable.page_three,
                R.drawable.page_four,
                0// empty last page; selecting it dismisses the tutorial
        };

        public TutorialPagerAdapter(FragmentManager fragmentManager){
            super(fragmentManager);
        }
        @Override
        public Fragment getItem(int position) {
            return ScreenSlidePageFragment.newInstance(pageImageIds[position]);
        }

        @Override
        public int getCount() {
            // The page count follows the array length, while onPageSelected still treats index 4
            // as the dismiss page.
            return pageImageIds.length;
        }
    }
}
