/*
 * A full-screen list of icon credits. A static list of Credit entries, built once, is shown in a
 * vertical RecyclerView with divider lines. Tapping an entry passes its URL and the snackbar
 * manager to AppUtil.openWeb. createConfig fills in the adapter, the delegate, the title, the
 * subtitle and the decoration on top of the base FullScreenFragment config.
 */
package com.peldavel.bluetooth.fragments.util;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.Utility.AppUtil;
import com.peldavel.bluetooth.data.Credit;
import com.peldavel.bluetooth.databinding.ContentBinding;
import com.peldavel.bluetooth.fragments.FullScreenFragment;
import com.peldavel.bluetooth.recyclerview.ItemAdapter;
import com.peldavel.bluetooth.recyclerview.delegates.impl.CreditDelegate;

import java.util.ArrayList;

public class CreditFragment extends FullScreenFragment<Credit> {
    public static final String TAG = "CreditFragment";

    /**
     * Built on the first call to credits() and then shared by every instance of this fragment.
     */
    private static ArrayList<Credit> credits;

    private static ArrayList<Credit> credits() {
        if (credits == null) {
            credits = new ArrayList<>();
            // Triples of author, icon resource and flag
            Object[] values = new Object[]{
                    "Designer-Alpha", R.drawable.bt_devices, 0,
                    "Freepik", R.drawable.contact, 0,
                    "Smashicons", R.drawable.no_image, 0,
                    "Freepik", R.drawable.no_video, 0,
                    "Freepik", R.drawable.no_audio, 0,
                    "Smashicons", R.drawable.no_file, 0,
                    "Freepik", R.drawable.move, 1,
                    "Designer-Beta", R.drawable.download, 1,
                    "Designer-Gamma", R.drawable.launcher_icon, 1,
                    "Smashicons", R.drawable.video, 0,
                    "Smashicons", R.drawable.audio, 0,
                    "Freepik", R.drawable.credit, 0,
                    "Designer-Delta", R.drawable.policy, 0,
                    "Designer-Epsilon", R.drawable.survey, 0,
            };
            // Walks the flat array three entries at a time. For example, i = 3 reads the second
            // author, its icon and its flag, so the array length must stay a multiple of three.
            for (int i = 0; i < values.length; i += 3)
                credits.add(new Credit(((String) values[i]), ((int) values[i + 1]), ((int) values[i + 2])));
        }
        return credits;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Casts the base binding to ContentBinding, so the base class must inflate that binding
        // type.
        setLargeDeviceMargins(((ContentBinding) getBinding()).recycler);
    }

    @Override
    protected Config createConfig() {
        Config config = super.createConfig();
        // The adapter is set not to save state, and this fragment is passed to it alongside the
        // fixed credit list.
        ItemAdapter<Credit> adapter = new ItemAdapter<>(requireContext(), credits(), this, new ItemAdapter.AdapterConfig().setSaveState(false));
        // The delegate's listener is this fragment, which is how taps on a row reach
        // onAdapterItemClicked.
        adapter.addDelegate(new CreditDelegate.CreditBuilder(this)
                .setListener(this)
                .build());
        config.adapter = adapter;
        config.title = getString(R.string.credit);
        // The app name is formatted into credit_sub to build the subtitle.
        config.subtitle = getString(R.string.credit_sub, getString(R.string.app_name));
        // Draws vertical-list divider lines between the credit rows.
        config.decoration = new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL);
        return config;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(requireContext());
    }

    @Override
    public void onAdapterItemClicked(int pos, Credit credit, View view) {
        AppUtil.openWeb(getSnackBarManager(), credit.getUrl());
    }
}
