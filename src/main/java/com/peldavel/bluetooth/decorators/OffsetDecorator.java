/*
 * Gives every RecyclerView item the same spacing on all four sides, taken from a Rect whose values
 * pass through AppUtil.dp. set can replace these values later.
 */
package com.peldavel.bluetooth.decorators;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.peldavel.bluetooth.Utility.AppUtil;

public class OffsetDecorator extends RecyclerView.ItemDecoration {

    private int left;
    private int top;
    private int right;
    private int bottom;

    public OffsetDecorator(Rect offsets, Context context) {
        set(offsets, context);
    }

    public void set(Rect offsets, Context context) {
        left = AppUtil.dp(context, offsets.left);
        right = AppUtil.dp(context, offsets.right);
        top = AppUtil.dp(context, offsets.top);
        bottom = AppUtil.dp(context, offsets.bottom);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Overwrites outRect, so gaps between neighbours add up: a bottom of 8 on one item and a
        // top of 8 on the next leave a gap of 16.
        outRect.set(left, top, right, bottom);
    }
}
