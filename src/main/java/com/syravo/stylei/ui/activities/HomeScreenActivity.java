package com.syravo.stylei.ui.activities;

import android.os.Bundle;

import com.syravo.stylei.R;

/**
 * The signed-in user's home screen. Only its frame so far: the tabs, the badge and
 * HomeScreenPresenter come with the home screen's own work.
 */
public class HomeScreenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);
    }

    @Override
    public int getContainerId() {
        return R.id.container;
    }
}
