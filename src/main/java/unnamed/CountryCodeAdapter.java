/*
 * Lists country codes in two-line rows, with the country on the primary line and the code on the
 * secondary line.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.synolin.utilities.android.ui.holders.ViewHolderBase;
import com.syravo.stylei.model.entity.CountryCode;

import java.util.List;

public class CountryCodeAdapter extends ArrayAdapter<CountryCode> {

    private final ViewHolderBase.ViewCreator viewCreator;

    public CountryCodeAdapter(Context context, int resource, List<CountryCode> objects) {
        super(context, resource, objects);
        viewCreator = TwoLineHolder.createCreator(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new rows are built here; recycled rows are refilled below with this position's
        // entry.
        if (convertView == null) {
            convertView = viewCreator.create(parent);
        }

        TwoLineHolder h = (TwoLineHolder) TwoLineHolder.retrieve(convertView, position);

        CountryCode cc = getItem(position);

        h.getPrimaryView().setText(cc.getCounty());
        h.getSecondaryView().setText(cc.getCode());

        return convertView;
    }
}
