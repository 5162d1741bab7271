/*
 * Renders contact rows from a transfer Response: the file name as title, an entry from the request
 * extras as subtitle, and the image at the file path, loaded with Glide. The overflow button opens
 * the received-file popup menu with delete hidden, and the chosen item goes to the builder's
 * listener.
 */
package com.peldavel.bluetooth.recyclerview.delegates.impl;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.data.FILE;
import com.peldavel.bluetooth.databinding.RowContactBinding;
import com.peldavel.bluetooth.glide.GlideApp;
import com.peldavel.bluetooth.jobs.data.Response;
import com.peldavel.bluetooth.recyclerview.delegates.DelegateHolder;

public class ContactDelegate extends AdapterDelegate {

    /**
     * Registered under view type 7 only.
     */
    private static final int[] viewType = new int[]{7};

    private ContactDelegate(Builder builder) {
        super(builder);
    }

    @Override
    public void onViewCreated(DelegateHolder holder) {
        super.onViewCreated(holder);
        // The ContactHolder wires the overflow button once, when the row view is created, not on
        // every bind.
        holder.setTag(new ContactHolder(holder));
    }

    @Override
    public void onBindViewHolder(DelegateHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        RowContactBinding binding = holder.getBinding();
        Response data = holder.getData();
        FILE file = data.getFile();

        binding.title.setText(file.getName());
        // Looks up entry 3 of the request extras for the subtitle.
        binding.subTitle.setText(data.getRequest().extra.get(3));

        // Glide is scoped to the pipeline's activity, and the placeholder shows while the image
        // loads.
        GlideApp.with(getPipeLine().findActivity())
                .load(file.getPath())
                .placeholder(R.drawable.contact)
                .into(binding.icon);
    }

    @Override
    public int[] getViewTypes() {
        return viewType;
    }

    @Override
    public int getLayout(int viewType) {
        return R.layout.row_contact;
    }

    private class ContactHolder implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

        DelegateHolder holder;

        ContactHolder(DelegateHolder holder) {
            this.holder = holder;
            RowContactBinding binding = holder.getBinding();
            binding.overFlow.setOnClickListener(this);
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Position and data are read at click time, since the row may have moved since it was
            // bound.
            ContactDelegate.this.getBuilder().listener.onAdapterItemMenuClicked(holder.getAdapterPosition(), holder.getData(), item);
            return true;
        }

        @Override
        public void onClick(View v) {
            PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
            popupMenu.inflate(R.menu.recieved_file_pop_menu);
            popupMenu.setOnMenuItemClickListener(this);
            // Delete is hidden for contact rows; the other menu items keep the menu's defaults.
            popupMenu.getMenu().findItem(R.id.delete).setVisible(false);
            popupMenu.show();
        }
    }

    /**
     * Extends the raw Builder, so its listener is not typed to an item class.
     */
    public static class ContactBuilder extends Builder {

        public ContactBuilder(Pipeline pipeline) {
            super(pipeline);
        }

        @Override
        public AdapterDelegate build() {
            return new ContactDelegate(this);
        }
    }
}
