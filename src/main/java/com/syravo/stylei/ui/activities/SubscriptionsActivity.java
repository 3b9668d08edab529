/*
 * Hosts SubscriptionsFragment. start packs a user id, an int key and an other-profile flag into
 * the intent. onCreate hands the intent's whole extras bundle to the fragment as its arguments and
 * then pushes the fragment into the container that getContainerId names.
 */
package com.syravo.stylei.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syravo.stylei.R;
import com.syravo.stylei.ui.fragments.SubscriptionsFragment;

public class SubscriptionsActivity extends BaseActivity {

    public static void start(Context context, String userId, int key, boolean isOtherProfile) {
        Intent startIntent = new Intent(context, SubscriptionsActivity.class);
        startIntent.putExtra("userId", userId);
        startIntent.putExtra("key", key);
        startIntent.putExtra("is_other_profile", isOtherProfile);
        context.startActivity(startIntent);
    }

    @Override
    protected int getContainerId() {
        return R.id.container_activity_subscriptions;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscriptions);
        // Clears the window background drawable, so only the layout's own content is drawn.
        getWindow().setBackgroundDrawable(null);

        SubscriptionsFragment fragment = new SubscriptionsFragment();
        fragment.setArguments(getIntent().getExtras());
        pushFragment(fragment, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
