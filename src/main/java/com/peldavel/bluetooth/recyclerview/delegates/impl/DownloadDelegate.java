/*
 * Renders file transfer rows for four view types on one layout. Binding reads the Download's state
 * code and shows either the overflow menu, or the progress wheel and status text, plus the cancel
 * button while transferring. Clicks on the row or the cancel button go to the builder's listener.
 * The overflow button opens a popup whose save and delete items depend on the state, and the
 * picked item goes to the listener. The DownloadHolder made in onViewCreated is stored as the
 * holder tag and fetched again on every bind.
 */
package com.peldavel.bluetooth.recyclerview.delegates.impl;

import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.peldavel.bluetooth.BR;
import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.data.FILE;
import com.peldavel.bluetooth.databinding.RowDataBinding;
import com.peldavel.bluetooth.glide.GlideApp;
import com.peldavel.bluetooth.recyclerview.delegates.DelegateHolder;
import com.peldavel.bluetooth.recyclerview.item.Data;
import com.peldavel.bluetooth.room.entity.Download;

public class DownloadDelegate extends AdapterDelegate {

    /**
     * All four types map to row_data; unlike the other delegates, this array belongs to each
     * instance.
     */
    private final int[] viewType = new int[]{2, 3, 4, 5};


    private DownloadDelegate(DownloadBuilder builder) {
        super(builder);
    }

    @Override
    public void onBindViewHolder(DelegateHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        Download download = holder.getData();
        int state = download.getState();
        // 4 = sending, 5 = downloading, 3 = cancelling
        boolean transferring = state == 4 || state == 5;
        boolean cancelling = state == 3;
        // The tag is set in onViewCreated, which the DelegateHolder constructor runs before any
        // bind.
        DownloadHolder downloadHolder = holder.getTag();

        holder.binding.setVariable(BR.file, download);
        // BR.enable is true for states 2 and 7, the same states that show delete in the popup
        // menu.
        holder.binding.setVariable(BR.enable, state == 2 || state == 7);
        holder.binding.executePendingBindings();

        GlideApp.with(getPipeLine().findActivity())
                .load(download.getPath())
                .placeholder(download.getIcon())
                .into(downloadHolder.img);

        // Worked example: state 3 hides the menu and cancel button and shows the progress wheel
        // with the canceling text. State 2 shows only the menu.
        downloadHolder.menu.setVisibility(!transferring && !cancelling ? View.VISIBLE : View.GONE);
        downloadHolder.progress.setVisibility(transferring || cancelling ? View.VISIBLE : View.GONE);
        downloadHolder.cancel.setVisibility(transferring ? View.VISIBLE : View.GONE);
        downloadHolder.action.setVisibility(transferring || cancelling ? View.VISIBLE : View.GONE);
        // Zero means no status text. For the other states the action view is hidden anyway and
        // keeps its old text.
        int res = 0;

        if (state == 4) {
            res = R.string.sending;

        } else if (state == 5) {
            res = R.string.downloading;

        } else if (cancelling) {
            res = R.string.canceling;

        }
        if (res != 0) {
            downloadHolder.action.setText(res);
        }

        // While cancelling, the wheel keeps the last progress it was given.
        if (transferring) {
            downloadHolder.progress.setInstantProgress(download.getProgress());

        }

    }

    @Override
    public void onViewCreated(DelegateHolder holder) {
        super.onViewCreated(holder);
        holder.setTag(new DownloadHolder(holder));
    }

    @Override
    public int[] getViewTypes() {
        return viewType;
    }

    @Override
    public int getLayout(int viewType) {
        return R.layout.row_data;
    }

    private class DownloadHolder implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

        ImageView img, cancel, menu;
        TextView action;
        ProgressWheel progress;
        DelegateHolder holder;

        private DownloadHolder(DelegateHolder holder) {
            RowDataBinding binding = holder.getBinding();
            this.holder = holder;
            holder.itemView.setOnClickListener(this);
            img = binding.image;
            progress = binding.progress;
            action = binding.action;
            menu = binding.overFlow;
            cancel = binding.cancel;

            // The row, the cancel button and the overflow button share this listener.
            cancel.setOnClickListener(this);
            menu.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            final int pos = holder.getAdapterPosition();
            Data data = holder.getData().setPos(pos);

            // Row and cancel clicks both reach onAdapterItemClicked; the listener gets the clicked
            // view so it can tell them apart.
            if (v.getId() != R.id.overFlow) {
                DownloadDelegate.this.getBuilder().listener.onAdapterItemClicked(pos, data, v);
            } else {
                popUp(v).show();
            }

        }

        private PopupMenu popUp(View v) {
            PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
            popupMenu.inflate(R.menu.recieved_file_pop_menu);
            popupMenu.setOnMenuItemClickListener(this);
            // Reads the state at the moment the menu opens, casting the row's data to FILE.
            int state = ((FILE) holder.getData()).getState();
            // Save appears only in state 2, one of the two states that also allow delete.
            popupMenu.getMenu().findItem(R.id.save).setVisible(state == 2);
            popupMenu.getMenu().findItem(R.id.delete).setVisible(state == 2 || state == 7);
            return popupMenu;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            final int pos = holder.getAdapterPosition();
            // setPos returns the item, so the position and the data are both taken when the item
            // is selected.
            Data data = holder.getData().setPos(pos);

            DownloadDelegate.this.getBuilder().listener.onAdapterItemMenuClicked(pos, data, item);
            return true;
        }
    }

    public static class DownloadBuilder extends Builder<Download> {

        public DownloadBuilder(Pipeline pipeline) {
            super(pipeline);
        }

        @Override
        public <D extends AdapterDelegate> D build() {
            return (D) new DownloadDelegate(this);
        }
    }
}
