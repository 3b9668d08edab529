/*
 * Controls an explore screen with "people" and "polls" tabs. Each tab is a child fragment added to
 * R.id.explore_container with the tab name as its tag, then shown or hidden rather than replaced.
 * Tab callbacks hide the old fragment, set currentTab and show the new one. The shown fragment is
 * stored as the ExploreListener that receives searches and resets. Search text from the editor
 * action is kept in searchText and written back to the view on bind, when the screen becomes
 * invisible and after clicks.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.synolin.utilities.android.os.NotificationManager;
import com.syravo.stylei.R;
import com.syravo.stylei.ui.activities.HomeScreenActivity;
import com.syravo.stylei.ui.fragments.ExploreFragment;
import com.syravo.stylei.ui.fragments.ExplorePeopleFragment;
import com.syravo.stylei.ui.fragments.ExplorePollsFragment;
import com.syravo.stylei.ui.view.TabView;

import java.lang.ref.WeakReference;

public class ExplorePresenter extends BaseController<HomeScreenActivity, ExploreFragment> implements View.OnClickListener, TextView.OnEditorActionListener, TabView.TabSelectedListener {
    /**
     * Also used as the fragment tag in showTab and hideTab.
     */
    String currentTab = "polls";
    /**
     * Set only by showTab, so search and reset calls need a tab to have been shown first.
     */
    ExploreListener listener;
    int selectedTabId;
    String searchText = "";


    public ExplorePresenter(ExploreFragment fragment) {
        super(fragment);
    }

    @Override
    public void bindView() {
        super.bindView();
        applySearchQuery(currentTab);
        // A tab is selected only when the container holds no child fragment, so an existing
        // fragment is not added twice.
        if (getView().getChildFragmentManager().findFragmentById(R.id.explore_container) == null) {
            selectTab(currentTab);
        }
    }

    /**
     * Writes the stored searchText back into the search field.
     */
    private void applySearchQuery(String tag) {
        getView().setSearchText(searchText);
    }

    public void onVisibilityChanged(boolean isVisible) {
        if (!isVisible) {
            applySearchQuery(currentTab);
        }
    }

    @Override
    public void unbindView() {
    }

    @Override
    public void onTabSelected(int tabId) {
        // Tab changes are ignored once the extendable reference has been cleared.
        if (((WeakReference) getExtendable()).get() != null) {
            switch (tabId) {
                case R.id.explore_tab_people:
                    currentTab = "people";
                    break;
                case R.id.explore_tab_polls:
                    currentTab = "polls";
                    break;
            }
            // An unknown tab id leaves currentTab as it was, so that tab is shown again.
            showTab();
            selectedTabId = tabId;
        }
    }

    private void showTab() {
        FragmentTransaction transaction = getView().getChildFragmentManager().beginTransaction();
        // The first request for a tag creates its fragment: "people" gives a people fragment, any
        // other tag a polls fragment. Later requests only show it.
        Fragment fragment = getView().getChildFragmentManager().findFragmentByTag(currentTab);
        if (fragment == null) {
            if (TextUtils.equals(currentTab, "people")) {
                fragment = new ExplorePeopleFragment();
            } else {
                fragment = new ExplorePollsFragment();
            }
            transaction.add(R.id.explore_container, fragment, currentTab);
        } else {
            transaction.show(fragment);
        }
        // The cast requires each tab fragment to implement ExploreListener.
        listener = (ExploreListener) fragment;
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onTabUnselected(int tabId) {
        hideTab();
    }

    private void hideTab() {
        Fragment fragment = getView().getChildFragmentManager().findFragmentByTag(currentTab);
        if (fragment != null) {
            getView().getChildFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onTabReselected(int tabId) {
        showTab();
    }

    @Override
    public void onClick(View view) {
        // Every click first hides the current tab; for ids other than the cancel button the tab
        // stays hidden.
        hideTab();
        switch (view.getId()) {
            case R.id.cancelButton:
                if (getActivity() != null && getView() != null) {
                    // Sends notification 589827 to registered clients before the current listener
                    // is reset.
                    NotificationManager.notifyClients(589827);
                    listener.reset();
                    getActivity().setKeyboardVisible(getView().etActionBarExplore, false);
                    currentTab = "polls";
                    searchText = "";
                    showTab();
                    view.setVisibility(View.GONE);
                } else {
                    // Without an attached activity and view, the search text is not written back.
                    return;
                }
        }
        applySearchQuery(currentTab);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // The trimmed text is stored even when empty; search then shows the empty-query toast.
            searchText = v.getText().toString().trim();
            search(searchText);
            return true;
        } else {
            return false;
        }
    }

    public void selectTab(String tab) {
        if (tab.equals("people")) {
            getView().getTabView().setSelectedTab(R.id.explore_tab_people);
        } else if (tab.equals("polls")) {
            getView().getTabView().setSelectedTab(R.id.explore_tab_polls);
        }
    }

    public void search(String query) {
        if (!TextUtils.isEmpty(query)) {
            // Both tabs use the same call; which fragment receives it depends on the listener
            // showTab stored last.
            if ("people".equals(currentTab)) {
                listener.search(query);
            } else if ("polls".equals(currentTab)) {
                listener.search(query);
            }
            getView().getCancelButton().setVisibility(View.VISIBLE);

        } else {
            showResourceToastFor(R.string.empty_search_query, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Implemented by the tab fragments so the presenter can forward queries and resets to
     * whichever tab is shown.
     */
    public interface ExploreListener {
        void search(String query);

        void reset();


    }

}
