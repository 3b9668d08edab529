package com.syravo.stylei.ui.activities;

import com.syravo.stylei.R;
import com.syravo.stylei.model.entity.Shares;

import java.util.HashSet;
import java.util.Set;

/**
 * The poll's share screen. Holds, for its lifetime, the audience chosen so far (getShares) and the
 * one staged by the followers picker and the groups screen (getSubscriptionShares), which the
 * picker merges into the first. The compose screen itself comes with the share work.
 */
public class ShareActivity extends BaseActivity {

    private final Set<Shares> shares = new HashSet<>();
    private final Set<Shares> subscriptionShares = new HashSet<>();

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
