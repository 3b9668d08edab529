package com.syravo.stylei.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syravo.stylei.R;
import com.syravo.stylei.ui.view.TabView;

/**
 * The signed-in user's home screen: four tabs (news feed, explore, notifications, profile) over
 * one content frame, the notification badge and the share button.
 * HomeScreenPresenter, which switches the tabs, keeps the badge and handles the intents the
 * screen is started with, is bound here once it compiles: it names the tab screens (Explore,
 * notifications, profile, news feed) and ShareActivity, which other areas still write.
 */
public class HomeScreenActivity extends BaseActivity {

    private TabView tabView;
    private View titleView;
    private TextView titleText;
    private View contentFrame;
    private int selectedTab = View.NO_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);
        tabView = (TabView) findViewById(R.id.home_tabs);
        titleView = findViewById(R.id.notification_badge);
        titleText = (TextView) findViewById(R.id.notification_badge_count);
        contentFrame = findViewById(R.id.container);

        tabView.setSelectedTab(R.id.news_feed);
    }

    @Override
    public int getContainerId() {
        return R.id.container;
    }

    public TabView getTabView() {
        return tabView;
    }

    public void setSelectedTab(int tabId) {
        selectedTab = tabId;
    }

    /**
     * The notification badge: shown while there are unread notifications.
     */
    public View getTitleView() {
        return titleView;
    }

    /**
     * The badge's count.
     */
    public TextView getTitleText() {
        return titleText;
    }

    public View getContentFrame() {
        return contentFrame;
    }
}
