/*
 * Shows a searchable country list. The activity inflates the layout, sets an action bar with a
 * title and a hidden done button, and hands its search field and list to CountryCodePresenter
 * through getters. The presenter is bound at the end of onCreate, after the views exist, and is
 * unbound in onDestroy.
 */
package com.syravo.stylei.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syravo.stylei.R;

import android.support.v7.app.ActionBar;
import unnamed.CountryCodePresenter;

public class CountryCodeActivity extends BaseActivity {

    private EditText searchEdit;
    private ListView listView;

    /**
     * Created with the activity before any views exist; both getters return null until onCreate
     * has run.
     */
    private CountryCodePresenter presenter = new CountryCodePresenter(this);

    @Override
    protected int getContainerId() {
        return R.id.container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_code);
        searchEdit = (EditText) findViewById(R.id.edit_text);
        listView = (ListView) findViewById(R.id.list_view);

        ActionBar controller = getSupportActionBar();
        controller.setDisplayHomeAsUpEnabled(false);
        controller.setDisplayShowHomeEnabled(false);
        controller.setDisplayShowTitleEnabled(false);
        controller.setDisplayShowCustomEnabled(true);
        controller.setCustomView(R.layout.controls_done);

        View view = controller.getCustomView();
        // INVISIBLE keeps the done button's space in the bar, so the title stays where the layout
        // puts it.
        view.findViewById(R.id.btn_done).setVisibility(View.INVISIBLE);
        ((TextView) view.findViewById(R.id.title)).setText(getResources().getString(R.string.select_a_country));

        presenter.bindView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unbindView();
    }

    public EditText getSearchEditText() {
        return searchEdit;
    }

    public ListView getCountryListView() {
        return listView;
    }
}
