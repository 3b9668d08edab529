/*
 * Sets up the home screen's views and hands user actions and lifecycle events to one
 * HomeScreenPresenter, which reads the views back through the getters. New intents, activity
 * results and permission results reach the presenter after the base activity has seen them.
 * onDestroy detaches the presenter before the activity goes away.
 */
package com.syravo.stylei.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syravo.stylei.R;
import com.syravo.stylei.components.GCMIntentService;
import com.syravo.stylei.ui.view.TabView;

import unnamed.HomeScreenPresenter;

/**
 * The signed-in user's home screen: four tabs (news feed, explore, notifications, profile) over
 * one content frame, the notification badge and the share button. HomeScreenPresenter switches
 * the tabs, keeps the badge and handles the intents the screen is started with.
 */
public class HomeScreenActivity extends BaseActivity {

    private HomeScreenPresenter presenter;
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

        // The presenter is created only after every view is looked up, and it is registered as the
        // tab and share listener before bindView. It is therefore already in place when the first
        // tab is selected below.
        presenter = new HomeScreenPresenter(this);
        tabView.setTabSelectedListener(presenter);
        findViewById(R.id.btn_share).setOnClickListener(presenter);
        presenter.bindView();
        tabView.setSelectedTab(R.id.news_feed);
        // The starting intent is handled only after the news feed tab is selected, so a tab is
        // already chosen when the intent is acted on.
        presenter.handleIncomingIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls return it rather than the one that
        // first started the screen.
        setIntent(intent);
        presenter.handleIncomingIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        presenter.handlePermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, detaching the presenter from the views and from
        // GCMIntentService's badge listeners.
        presenter.unbindView();
        GCMIntentService.removeBadgeListener(presenter);
        super.onDestroy();
    }

    @Override
    public int getContainerId() {
        // Names the same view that contentFrame holds.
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
