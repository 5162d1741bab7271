/*
 * Supplies the loading row, view type 1 with the row_progress layout. Its size and margins are
 * fixed once, when the view is created, from ProgressBuilder options. In horizontal mode the row
 * is 50dp wide and fills the height; otherwise it fills the width and is 50dp tall. A margin of -1
 * means 16dp on all four sides.
 */
package com.peldavel.bluetooth.recyclerview.delegates.impl;

import androidx.recyclerview.widget.RecyclerView;

import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.Utility.AppUtil;
import com.peldavel.bluetooth.recyclerview.delegates.DelegateHolder;

public class ProgressDelegate extends AdapterDelegate {

    private static int[] viewTypes = new int[]{1};
    private ProgressBuilder builder;

    private ProgressDelegate(ProgressBuilder builder) {
        super(builder);
        this.builder = builder;
    }

    @Override
    public void onViewCreated(DelegateHolder holder) {
        super.onViewCreated(holder);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // For example, a vertical list gives width MATCH_PARENT and a height of 50dp converted to
        // pixels by AppUtil.dp.
        layoutParams.width = builder.horizontal ? AppUtil.dp(holder.cx, 50) : RecyclerView.LayoutParams.MATCH_PARENT;
        layoutParams.height = builder.horizontal ? RecyclerView.LayoutParams.MATCH_PARENT : AppUtil.dp(holder.cx, 50);
        // -1 is the default marker. Any other value from setMargin is used as raw pixels without
        // dp conversion, because layout margins are in pixels.
        int margin = builder.margin == -1 ? AppUtil.dp(holder.cx, 16) : builder.margin;
        layoutParams.topMargin = margin;
        layoutParams.bottomMargin = margin;
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;
        holder.itemView.setLayoutParams(layoutParams);
    }

    @Override
    public int[] getViewTypes() {
        return viewTypes;
    }

    @Override
    public int getLayout(int viewType) {
        return R.layout.row_progress;
    }

    public static class ProgressBuilder extends Builder<Void> {

        private boolean horizontal;
        private int margin = -1;


        public ProgressBuilder(Pipeline pipeline) {
            super(pipeline);
        }

        public ProgressBuilder horizontal() {
            horizontal = true;
            return this;
        }

        public ProgressBuilder setMargin(int margin) {
            this.margin = margin;
            return this;
        }

        @Override
        public ProgressDelegate build() {
            return new ProgressDelegate(this);
        }
    }
}
