/*
 * Draws a drawable as a divider under each visible RecyclerView item except the last, and reserves
 * space below items only under a vertical LinearLayoutManager. The constructor loads the drawable,
 * set supplies horizontal insets through AppUtil.dp, and onDrawOver applies both on every frame.
 * Until set is called, both insets are zero.
 */
package com.peldavel.bluetooth.decorators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldavel.bluetooth.Utility.AppUtil;

public class DividerDecorator extends RecyclerView.ItemDecoration {

    private int left;
    private int right;
    private Drawable drawable;
    private Context context;

    public DividerDecorator(@DrawableRes int drawable, Context context) {
        this.context = context;
        this.drawable = ContextCompat.getDrawable(context, drawable);
    }

    public void set(int left, int right, Context context) {
        this.left = AppUtil.dp(context, left);
        this.right = AppUtil.dp(context, right);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so a vertical grid also gets the bottom
        // offset. Horizontal lists and other managers get none.
        if (manager instanceof LinearLayoutManager) {
            if (((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.VERTICAL)
                outRect.set(0, 0, 0, AppUtil.dp(context, 1.0F));
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);

        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        // Stops one short of getChildCount, so the last attached child gets no divider.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + drawable.getIntrinsicHeight();

            // Parent padding and this decorator's insets add up. With a width of 400, padding of
            // 16 on each side, and left and right fields of 32, the divider spans x 48 to 352.
            drawable.setBounds(this.left + left, top, right - this.right, bottom);
            drawable.draw(canvas);
        }
    }
}
