/*
 * Renders back-stack entries as rows with a title and an icon, and forwards row clicks, with the
 * row position, to the builder's listener.
 */
package com.peldavel.bluetooth.recyclerview.delegates.impl;

import android.text.TextUtils;
import android.view.View;

import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.data.BackStack;
import com.peldavel.bluetooth.databinding.RowBackStackBinding;
import com.peldavel.bluetooth.recyclerview.ViewType;
import com.peldavel.bluetooth.recyclerview.delegates.DelegateHolder;

public class BackStackDelegate extends AdapterDelegate {

    /**
     * A single view type, shared by every instance.
     */
    private static int[] types = new int[]{ViewType.BACK_STACK};

    private BackStackDelegate(BackStackBuilder builder) {
        super(builder);
    }

    @Override
    public void onViewCreated(DelegateHolder holder) {
        super.onViewCreated(holder);

        // The holder is not stored anywhere; the item view keeps it alive as its click listener.
        new BackStackHolder(holder);

    }

    @Override
    public void onBindViewHolder(DelegateHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        BackStack backStack = holder.getData();
        String title = backStack.getTitle();

        RowBackStackBinding binding = holder.getBinding();
        // A null or empty title shows "Untitled".
        binding.title.setText(TextUtils.isEmpty(title) ? "Untitled" : title);
        // Only rows after the first show the icon. The else branch clears it because a recycled
        // view may still show the icon from another position.
        if(position > 0){
            binding.icon.setImageResource(R.drawable.backstack);
        } else {
            binding.icon.setImageDrawable(null);
        }

    }

    @Override
    public int[] getViewTypes() {
        return types;
    }

    @Override
    public int getLayout(int viewType) {
        return R.layout.row_back_stack;
    }

    private class BackStackHolder implements View.OnClickListener {

        private DelegateHolder holder;

        BackStackHolder(DelegateHolder holder) {
            this.holder = holder;
            holder.itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int pos = holder.getAdapterPosition();
            BackStack data = holder.getData();
            // The position is written into the item before the item goes to the listener, so the
            // listener sees which row was clicked.
            data.setPos(pos);

            BackStackDelegate.this.getBuilder().listener.onAdapterItemClicked(pos, data, v);
        }
    }

    public static class BackStackBuilder extends Builder<BackStack> {

        public BackStackBuilder(Pipeline pipeline) {
            super(pipeline);
        }

        @Override
        public BackStackDelegate build() {
            return new BackStackDelegate(this);
        }
    }
}
