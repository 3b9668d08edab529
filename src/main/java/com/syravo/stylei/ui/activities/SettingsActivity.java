package com.syravo.stylei.ui.activities;

import com.syravo.stylei.R;

/**
 * The settings and edit-profile screens, chosen by the extra "settings" ("settings" or "edit").
 * Only its frame so far: the screens come with the settings work.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected int getContainerId() {
        return R.id.container;
    }
}
