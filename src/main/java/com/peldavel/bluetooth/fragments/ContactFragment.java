/*
 * Shows contact results in a vertical list with dividers, widened through setLargeDeviceMargins on
 * large landscape screens. When an item's menu is clicked, it turns the string list carried by
 * that response's request into a prefilled insert-contact screen of the system contacts app.
 */
package com.peldavel.bluetooth.fragments;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldavel.bluetooth.Utility.AppUtil;
import com.peldavel.bluetooth.databinding.ContentBinding;
import com.peldavel.bluetooth.fragments.util.ContentConfig;
import com.peldavel.bluetooth.jobs.data.Response;
import com.peldavel.bluetooth.recyclerview.delegates.impl.ContactDelegate;

import java.util.ArrayList;

public class ContactFragment extends ContentFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The binding is read only after super.onViewCreated has run.
        ContentBinding binding = getBinding();
        setLargeDeviceMargins(binding.recycler);
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(requireContext());
    }

    @Override
    protected ContentConfig createConfig() {
        // Keeps the base config and adds only the divider and result size, so other defaults still
        // come from ContentFragment.
        ContentConfig config = super.createConfig();
        config.decoration = new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL);
        config.resultSize = AppUtil.resultSize(requireActivity(), 50, 1);
        return config;
    }

    @Override
    protected void addDelegates() {
        getConfig().adapter.addDelegate(new ContactDelegate.ContactBuilder(this).setListener(this)
                .build());
    }

    @Override
    public void onAdapterItemMenuClicked(int identifier, Response response, MenuItem item) {
        // Index 0 holds the display name and index 1 is not read here; an empty list makes get(0)
        // throw.
        ArrayList<String> contacts = response.getRequest().extra;
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);

        // Each triple becomes one row in the parcelable DATA extra that the insert screen reads.
        ArrayList<ContentValues> data = new ArrayList<ContentValues>();

        // From index 2 on, entries come in groups of three: kind, value, type
        for (int i = 2, lim = contacts.size(); i < lim; i += 3) {
            ContentValues row = new ContentValues();
            String type = contacts.get(i);

            // A kind other than phone or email still adds an empty row, because the add below runs
            // after the switch.
            switch (type) {
                case "phone":
                    row.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                    row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, contacts.get(i + 1));
                    row.put(ContactsContract.CommonDataKinds.Phone.TYPE, contacts.get(i + 2));
                    break;

                case "email":
                    row.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                    row.put(ContactsContract.CommonDataKinds.Email.ADDRESS, contacts.get(i + 1));
                    row.put(ContactsContract.CommonDataKinds.Email.TYPE, contacts.get(i + 2));
                    break;
            }

            data.add(row);
        }

        intent.putExtra(ContactsContract.Intents.Insert.NAME, contacts.get(0));
        intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);
        startActivity(intent);
    }


}
