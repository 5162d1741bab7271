/*
 * Binds log entries into the row_log layout for five view types that are combinations of ViewType
 * flags. Each LogHolder decides, from its view type, whether the arrow and destination views and
 * the restore button are shown, and whether the whole row takes clicks. onBindViewHolder then sets
 * the log and its pending status on the binding and loads the icon. Clicks pass the current
 * adapter position and the log to the builder's listener.
 */
package com.peldavel.bluetooth.recyclerview.delegates.impl;

import android.view.View;
import android.widget.ImageView;

import com.peldavel.bluetooth.BR;
import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.databinding.RowLogBinding;
import com.peldavel.bluetooth.glide.GlideApp;
import com.peldavel.bluetooth.recyclerview.ViewType;
import com.peldavel.bluetooth.recyclerview.delegates.DelegateHolder;
import com.peldavel.bluetooth.room.entity.Log;
import com.peldavel.bluetooth.room.work.LogJob;

public class LogDelegate extends AdapterDelegate {

    /**
     * Each view type this delegate handles must appear here, including the combined
     * restorable-with-folder type.
     */
    private static int[] viewType = new int[]{ViewType.LOG, ViewType.LOG_FOLDER, ViewType.LOG_RESTORABLE,
            ViewType.LOG_RESTORABLE | ViewType.LOG_FOLDER, ViewType.LOG_IMAGE};

    private LogDelegate(Builder builder) {
        super(builder);
    }

    private void load(String uri, ImageView imageView, int placeHolder) {
        GlideApp.with(imageView).load(uri).placeholder(placeHolder).into(imageView);
    }

    @Override
    public void onBindViewHolder(DelegateHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Log log = holder.getData();
        holder.binding.setVariable(BR.log, log);
        // Pending status is recomputed through LogJob on every bind.
        holder.binding.setVariable(BR.pending, LogJob.isPending(log));
        holder.binding.executePendingBindings();
        RowLogBinding logBinding = holder.getBinding();
        // The test uses exact equality, so only the bare LOG type sets the icon resource directly.
        // Every combined or other type loads log.to through Glide, with the icon as placeholder.
        if (holder.getItemViewType() == ViewType.LOG) {
            logBinding.from.setImageResource(log.icon);
        } else {
            load(log.to, logBinding.from, log.icon);
        }
    }

    @Override
    public void onViewCreated(DelegateHolder holder) {
        super.onViewCreated(holder);
        // The LogHolder is kept as the holder's tag, so its listeners stay alive for as long as
        // the view does.
        holder.setTag(new LogHolder(holder));
    }

    @Override
    public int[] getViewTypes() {
        return viewType;
    }

    // view type bit flags: 2 = restorable, 4 = has destination folder, 8 = clickable row
    private boolean canRestore(int type) {
        // A mask test, so a type built with LOG_RESTORABLE | LOG_FOLDER passes both this check and
        // hasToFolder.
        return (type & ViewType.LOG_RESTORABLE) == ViewType.LOG_RESTORABLE;
    }

    private boolean hasToFolder(int type) {
        return (type & ViewType.LOG_FOLDER) == ViewType.LOG_FOLDER;
    }

    @Override
    public int getLayout(int viewType) {
        return R.layout.row_log;
    }

    private class LogHolder implements View.OnClickListener {

        DelegateHolder holder;

        LogHolder(DelegateHolder holder) {
            this.holder = holder;
            // Visibility is set once here and not on bind, because RecyclerView reuses a holder
            // only for items of the same view type.
            int type = holder.viewType;
            boolean canRestore = canRestore(type);
            boolean hasToFolder = hasToFolder(type);
            RowLogBinding logBinding = holder.getBinding();
            logBinding.arrow.setVisibility(hasToFolder ? View.VISIBLE : View.GONE);
            logBinding.to.setVisibility(hasToFolder ? View.VISIBLE : View.GONE);
            logBinding.restore.setVisibility(!canRestore ? View.GONE : View.VISIBLE);
            logBinding.restore.setOnClickListener(this);
            // The whole row is clickable only when the LOG_IMAGE flag is set; the restore button
            // is clickable in every type.
            if ((type & ViewType.LOG_IMAGE) == ViewType.LOG_IMAGE) {
                holder.itemView.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            int pos = holder.getAdapterPosition();
            Log log = holder.getData();
            log.setPos(pos);
            getBuilder().listener.onAdapterItemClicked(pos, log, v);
        }
    }

    public static class LogBuilder extends Builder<Log> {

        public LogBuilder(Pipeline pipeline) {
            super(pipeline);
        }

        @Override
        public <D extends AdapterDelegate> D build() {
            // An unchecked cast to whatever delegate type the caller asks for.
            return (D) new LogDelegate(this);
        }

    }
}
