/*
 * Drives a searchable country code picker. On bind it parses the country_codes string array into
 * CountryCode entries, shows them in a list and filters that list as the user types. Tapping an
 * entry returns its code to the caller as a RESULT_OK intent extra under "country code" and
 * finishes the activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;

import com.syravo.stylei.R;
import com.syravo.stylei.model.entity.CountryCode;
import com.syravo.stylei.ui.activities.BaseActivity;
import com.syravo.stylei.ui.activities.CountryCodeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class CountryCodePresenter extends BaseActivityPresenter<BaseActivity> implements TextWatcher, AdapterView.OnItemClickListener {

    private CountryCodeAdapter adapter;

    public CountryCodePresenter(CountryCodeActivity host) {
        super(host);
    }

    @Override
    public void bindView() {
        super.bindView();
        CountryCodeActivity activity = (CountryCodeActivity)getActivity();
        if (activity instanceof CountryCodeActivity) {
            // The adapter must exist before onTextChanged runs, because that method filters
            // through it.
            adapter = new CountryCodeAdapter(getActivity(), R.layout.listview_item_country_code, loadCountryCodes());
            activity.getCountryListView().setAdapter(adapter);
            activity.getCountryListView().setOnItemClickListener(this);
            activity.getSearchEditText().addTextChangedListener(this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each change re-filters with the whole current query text, not just the edited part.
        adapter.getFilter().filter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void unbindView() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (getActivity() instanceof CountryCodeActivity) {
            // The item is read through the list's adapter, so the tapped row's entry comes from
            // whatever the adapter currently shows.
            CountryCode cc = (CountryCode) parent.getItemAtPosition(position);
            Intent result = new Intent();
            result.putExtra("country code", cc.getCode());
            getActivity().setResult(Activity.RESULT_OK, result);
            getActivity().finish();
        }
    }

    private List<CountryCode> loadCountryCodes() {
        String[] items = getActivity().getResources().getStringArray(R.array.country_codes);
        List<CountryCode> result = new ArrayList<>();
        for (int i = 0; i < items.length; ++i) {
            // Each array item is split on '|': the first token is the code and the second is the
            // country name, so "+44|United Kingdom" gives code "+44". An item without a second
            // token makes the second nextToken throw NoSuchElementException.
            StringTokenizer tokenizer = new StringTokenizer(items[i], "|");
            String code = tokenizer.nextToken();
            String country = tokenizer.nextToken();
            result.add(new CountryCode(code, country));
        }
        return result;
    }
}
