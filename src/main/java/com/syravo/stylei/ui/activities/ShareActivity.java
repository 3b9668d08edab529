package com.syravo.stylei.ui.activities;

import android.os.Bundle;

import com.syravo.stylei.R;
import com.syravo.stylei.model.entity.Shares;
import com.syravo.stylei.ui.fragments.ShareFragment;

import java.util.HashSet;
import java.util.Set;

/**
 * The poll's share screen. Holds, for its lifetime, the audience chosen so far (getShares) and the
 * one staged by the followers picker and the groups screen (getSubscriptionShares), which the
 * picker merges into the first. Started for result (12345) by the home screen, with the SEND /
 * SEND_MULTIPLE intent of an image shared in from another app kept as its own intent; SharePresenter
 * ends it with RESULT_OK after a post.
 */
public class ShareActivity extends BaseActivity {

    private final Set<Shares> shares = new HashSet<>();
    private final Set<Shares> subscriptionShares = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_poll);
        if (savedInstanceState == null) {
            pushFragment(new ShareFragment(), false);
        }
    }

    @Override
    protected int getContainerId() {
        return R.id.container;
    }

    public Set<Shares> getShares() {
        return shares;
    }

    public Set<Shares> getSubscriptionShares() {
        return subscriptionShares;
    }
}
