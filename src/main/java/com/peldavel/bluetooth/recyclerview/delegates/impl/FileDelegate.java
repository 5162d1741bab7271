/*
 * Binds file rows for view types 2 to 5 into the row_data layout, showing transfer progress, a
 * downloaded mark, an overflow menu and selection check boxes. When a row view is created, a
 * FileHolder caches its child views, attaches click listeners and stores itself as the item view's
 * tag, and onBindViewHolder reads that tag back on every bind. Clicks, long clicks and popup menu
 * picks go through FileHolder, which writes the current adapter position onto the Response and
 * passes it to the builder's listener. One ItemCheckHelper holds selection state for both binding
 * and clicks, and FileBuilder gathers options before build.
 */
package com.peldavel.bluetooth.recyclerview.delegates.impl;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.refactor.library.SmoothCheckBox;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.peldavel.bluetooth.BR;
import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.Utility.RequestFactory;
import com.peldavel.bluetooth.data.FILE;
import com.peldavel.bluetooth.glide.GlideApp;
import com.peldavel.bluetooth.jobs.data.Response;
import com.peldavel.bluetooth.recyclerview.ItemCheckHelper;
import com.peldavel.bluetooth.recyclerview.delegates.DelegateHolder;

public class FileDelegate extends AdapterDelegate {

    private final int[] viewType = new int[]{2, 3, 4, 5};
    private ItemCheckHelper checkHelper;

    private FileDelegate(FileBuilder builder) {
        super(builder);
        // The helper gets the adapter given to FileBuilder, and the same instance is used by
        // binding, click handling and state saving.
        checkHelper = new ItemCheckHelper(builder.adapter, true);
    }

    public ItemCheckHelper getCheckHelper() {
        return checkHelper;
    }

    @Override
    public Parcelable onSave() {
        // The returned Bundle holds only the check helper's state, and onRestore casts whatever it
        // receives back to Bundle, so the two must be used as a pair.
        super.onSave();
        Bundle bundle = new Bundle();
        checkHelper.save(bundle);
        return bundle;
    }

    @Override
    public void onRestore(Parcelable state) {
        super.onRestore(state);
        checkHelper.restore((Bundle) state);
    }

    @Override
    public void onViewCreated(DelegateHolder holder) {
        super.onViewCreated(holder);
        // The instance is not kept here, because the FileHolder constructor stores itself as the
        // item view's tag.
        new FileHolder(holder);
    }

    @Override
    public void onBindViewHolder(DelegateHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final Response response = holder.getData();
        final FILE file = response.getFile();
        // states 1 and 3 are in-progress transfers
        boolean activeState = file.getState() == FILE.STATE_CANCELABLE || file.getState() == FILE.STATE_DISABLE;
        holder.itemView.setEnabled(!activeState);
        holder.binding.setVariable(BR.file, file);
        final FileBuilder builder = getBuilder();
        final boolean isFolder = RequestFactory.getRetriever().isFolder(response);
        // Since && binds before ||, a row is enabled either in pick mode when it is a folder, or
        // outside pick mode when no transfer is active; in pick mode a plain file is always
        // disabled.
        holder.binding.setVariable(BR.enable, builder.inPickMode && isFolder || !activeState && !builder.inPickMode);
        holder.binding.executePendingBindings();
        // This relies on onViewCreated having run for this holder, since that is where the tag is
        // set.
        final FileHolder fileHolder = (FileHolder) holder.itemView.getTag();
        fileHolder.action.setText(response.getAction());
        GlideApp.with(getPipeLine().findActivity()).load(file.getPath()).placeholder(file.getIcon()).into(fileHolder.img);
        fileHolder.progress.setVisibility(activeState ? View.VISIBLE : View.GONE);
        fileHolder.action.setVisibility(activeState ? View.VISIBLE : View.GONE);
        fileHolder.cancel.setVisibility(file.getState() == FILE.STATE_CANCELABLE ? View.VISIBLE : View.GONE);
        // This visibility can be overridden further down when select mode is on.
        fileHolder.menu.setVisibility(builder.inPickMode || activeState ? View.GONE : View.VISIBLE);
        if (activeState) {
            // Progress is pushed only while a transfer is active, because the wheel is hidden in
            // every other state.
            fileHolder.progress.setInstantProgress(file.getProgress());
        }
        // Mode 1 is what this class treats as select mode; long click switches to it.
        boolean inSelectMode = checkHelper.getMode() == 1;
        // Only files in STATE_NONE can be selected, so every other state hides the box even in
        // select mode.
        fileHolder.checkBox.setVisibility(inSelectMode && file.getState() == FILE.STATE_NONE ? View.VISIBLE : View.GONE);
        // Select mode hides the menu; otherwise this keeps the value set above.
        fileHolder.menu.setVisibility(inSelectMode ? View.GONE : fileHolder.menu.getVisibility());
        fileHolder.check.setVisibility(file.getState() == FILE.STATE_DOWNLOADED ? View.VISIBLE : View.GONE);
        // This runs on every bind, so a recycled check box is brought in line with the selection
        // of its new position.
        checkHelper.checkItem(fileHolder.checkBox, position);
    }

    @Override
    public int getLayout(int viewType) {
        return R.layout.row_data;
    }

    @Override
    public int[] getViewTypes() {
        return viewType;
    }

    private class FileHolder implements View.OnClickListener, PopupMenu.OnMenuItemClickListener, View.OnLongClickListener {

        DelegateHolder holder;
        ImageView cancel;
        ImageView img;
        ImageView check;
        ImageView menu;
        TextView action;
        SmoothCheckBox checkBox;
        ProgressWheel progress;

        FileHolder(DelegateHolder holder) {
            this.holder = holder;
            View rowRoot = holder.binding.getRoot();
            img = rowRoot.findViewById(R.id.image);
            check = rowRoot.findViewById(R.id.downloadCheck);
            cancel = rowRoot.findViewById(R.id.cancel);
            menu = rowRoot.findViewById(R.id.overFlow);
            progress = rowRoot.findViewById(R.id.progress);
            action = rowRoot.findViewById(R.id.action);
            checkBox = rowRoot.findViewById(R.id.check);
            checkBox.setOnClickListener(this);
            menu.setOnClickListener(this);
            cancel.setOnClickListener(this);
            rowRoot.setOnClickListener(this);
            // The flag is read once, when the row view is created.
            if (((FileBuilder) getBuilder()).enableSelection) {
                rowRoot.setOnLongClickListener(this);
            }
            holder.itemView.setTag(this);
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            int pos = holder.getAdapterPosition();
            Response response = holder.getData();
            response.setPos(pos);
            getBuilder().listener.onAdapterItemMenuClicked(pos, response, item);
            return true;
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time rather than at bind time, because it can shift
            // after binding; it is stored on the Response so the listener receives the current
            // one.
            int pos = holder.getAdapterPosition();
            Response response = holder.getData();
            response.setPos(pos);
            // Only STATE_NONE files toggle selection, but the click is still forwarded for every
            // state.
            if (response.getFile().getState() == FILE.STATE_NONE) {
                checkHelper.onClick(pos);
            }
            if (v.getId() == R.id.overFlow) {
                popUp(v, response).show();
            } else {
                // In select mode the listener gets the check box instead of the view that was
                // tapped.
                getBuilder().listener.onAdapterItemClicked(pos, response, checkHelper.getMode() == 1 ? checkBox : v);

            }
        }

        private PopupMenu popUp(View v, Response response) {
            PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
            popupMenu.inflate(R.menu.data_adapter_pop_up_menu);
            // Download is offered only for items that are not folders and not yet downloaded.
            popupMenu.getMenu().findItem(R.id.download).setVisible(!RequestFactory.getRetriever().isFolder(response) && response.getFile().getState() != FILE.STATE_DOWNLOADED);
            popupMenu.setOnMenuItemClickListener(this);
            FileBuilder builder = getBuilder();
            // If hideMenus was never called, the length is 0 and nothing is hidden. Each id passed
            // there must exist in the inflated menu, because findItem returns null for an unknown
            // id.
            int length = builder.menus == null ? 0 : builder.menus.length;
            for (int i = 0; i < length; i++) {
                popupMenu.getMenu().findItem(builder.menus[i]).setVisible(false);
            }
            return popupMenu;
        }

        @Override
        public boolean onLongClick(View v) {
            // For a STATE_NONE file, a long click enters mode 1 and then runs the normal click
            // path with the check box. That selects the row and reports it in one step. Returning
            // true consumes the long click.
            if (((Response) holder.getData()).getFile().getState() == FILE.STATE_NONE) {
                checkHelper.setMode(1);
                onClick(checkBox);
            }
            return true;
        }
    }

    public static class FileBuilder extends Builder {

        RecyclerView.Adapter adapter;
        boolean allowFile;
        /**
         * Selection is on unless it is turned off through setEnableSelection.
         */
        boolean enableSelection = true;
        boolean inPickMode;
        /**
         * Menu item ids to hide in each popup; null means hide none.
         */
        int[] menus;

        public FileBuilder(Pipeline pipeline, RecyclerView.Adapter adapter) {
            super(pipeline);
            this.adapter = adapter;
        }

        public FileBuilder setEnableSelection(boolean enable) {
            enableSelection = enable;
            return this;
        }

        public FileBuilder allowFile() {
            allowFile = true;
            return this;
        }

        public FileBuilder pickMode(boolean pickMode) {
            inPickMode = pickMode;
            return this;
        }

        public FileBuilder hideMenus(int... menus) {
            this.menus = menus;
            return this;
        }

        @Override
        public FileDelegate build() {
            return new FileDelegate(this);
        }
    }
}
