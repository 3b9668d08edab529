/*
 * Picks phone contacts to share with. bindView loads the device contacts through NetworkUtils into
 * a checkable adapter, and typed text filters that adapter. The submit click stores the selected
 * phone numbers as a share entry of type "4" in the hosting ShareActivity, then goes back.
 * readArguments keeps a description and URIs from a Bundle.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.syravo.stylei.R;
import com.syravo.stylei.model.entity.ContainsProfile;
import com.syravo.stylei.ui.activities.BaseActivity;
import com.syravo.stylei.ui.activities.ShareActivity;
import com.syravo.stylei.ui.fragments.ContactsFriendsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the raw BaseController, so getView must be cast to ContactsFriendsFragment.
 */
public class ShareContactsPresenter extends BaseController implements TextWatcher, View.OnClickListener {
    private ProfileCheckAdapter contactsAdapter;
    String description;
    String[] uris;

    @Override
    public BaseActivity getContext() {
        return getActivity();
    }

    public ShareContactsPresenter(ContactsFriendsFragment v) {
        super(v);
    }

    @Override
    public BaseActivity getActivity() {
        return super.getActivity();
    }

    public void readArguments(Bundle arguments) {
        // The Bundle must not be null; missing keys leave the fields null.
        description = arguments.getString("description");
        uris = arguments.getStringArray("uris");
    }

    @Override
    public void bindView() {
        super.bindView();
        List<ContainsProfile> contacts = NetworkUtils.getContacts(getActivity());
        // The adapter gets its own ArrayList copy of the contacts list.
        List<ContainsProfile> myList = new ArrayList<>(contacts);
        contactsAdapter = new ProfileCheckAdapter(getActivity(), myList, 0);
        ((ContactsFriendsFragment) getView()).getContactsList().setAdapter(contactsAdapter);
    }

    @Override
    public void unbindView() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                if (getActivity() != null)
                    getActivity().onBackPressed();
                break;
            case R.id.sub_action:
                // An empty selection only shows a toast and keeps the screen open.
                List<String> selectedPhones = contactsAdapter.selectedPhones();
                if (selectedPhones.isEmpty()) {
                    showResourceToastFor(R.string.toast_must_share, Toast.LENGTH_SHORT);
                } else {
                    if (getActivity() instanceof ShareActivity) {
                        // Any share equal to the "4" entry built with null phones is removed
                        // before the new entry with the selected phones is added.
                        if (((ShareActivity) getActivity()).getShares().contains(AlbumRepository.getInstance().createShares("4", null))) {
                            ((ShareActivity) getActivity()).getShares().remove(AlbumRepository.getInstance().createShares("4", null));
                            ((ShareActivity) getActivity()).getShares().add(AlbumRepository.getInstance().createShares("4", selectedPhones));
                        } else {
                            ((ShareActivity) getActivity()).getShares().add(AlbumRepository.getInstance().createShares("4", selectedPhones));
                        }
                        // Only a ShareActivity host leaves the screen; under any other activity
                        // the click has no effect.
                        getActivity().onBackPressed();
                    }
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each edit filters the adapter, so text changes must not arrive before bindView has
        // created it.
        contactsAdapter.getFilter().filter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
