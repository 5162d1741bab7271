package com.peldavel.bluetooth.recyclerview;

import android.os.Bundle;
import android.util.SparseBooleanArray;

import androidx.recyclerview.widget.RecyclerView;

import cn.refactor.library.SmoothCheckBox;

/**
 * Selection mode of a list. Mode 1 is selection mode: a tap on a row toggles its check. Leaving
 * the mode, also when nothing is left checked, is up to the owner through clear().
 */
public class ItemCheckHelper {
    private static final int MODE_NONE = 0;
    private static final int MODE_SELECT = 1;
    private static final String MODE = "ItemCheckHelper.STATE:MODE";
    private static final String SELECTED = "ItemCheckHelper.STATE:SELECTED";

    private final RecyclerView.Adapter adapter;
    /**
     * false allows one checked row at a time: checking a row unchecks the previous one.
     */
    private final boolean multiple;
    private final SparseBooleanArray selected = new SparseBooleanArray();
    private int mode = MODE_NONE;
    // The row toggled last; its box animates on the next bind, the others change at once.
    private int toggled = RecyclerView.NO_POSITION;

    public ItemCheckHelper(RecyclerView.Adapter adapter, boolean multiple) {
        this.adapter = adapter;
        this.multiple = multiple;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Every row is redrawn, as the check boxes show only in selection mode. A range change keeps
     * the rows' adapter positions valid, which the long press reads right after.
     */
    public void setMode(int mode) {
        if (this.mode == mode)
            return;
        this.mode = mode;
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
    }

    /**
     * Toggles the row at pos; does nothing outside selection mode.
     */
    public void onClick(int pos) {
        if (mode != MODE_SELECT)
            return;
        if (selected.get(pos)) {
            selected.delete(pos);
        } else {
            if (!multiple && selected.size() > 0) {
                int previous = selected.keyAt(0);
                selected.clear();
                adapter.notifyItemChanged(previous);
            }
            selected.put(pos, true);
        }
        toggled = pos;
        adapter.notifyItemChanged(pos);
    }

    /**
     * Shows the check state of the row at pos on its box while it is bound.
     */
    public void checkItem(SmoothCheckBox checkBox, int pos) {
        boolean checked = selected.get(pos);
        if (checkBox.isChecked() != checked)
            checkBox.setChecked(checked, pos == toggled);
        if (pos == toggled)
            toggled = RecyclerView.NO_POSITION;
    }

    public int size() {
        return selected.size();
    }

    /**
     * Checked positions in ascending order.
     */
    public int[] getSelectedPositions() {
        int[] positions = new int[selected.size()];
        for (int i = 0; i < positions.length; i++) {
            positions[i] = selected.keyAt(i);
        }
        return positions;
    }

    /**
     * Leaves selection mode and unchecks every row.
     */
    public void clear() {
        mode = MODE_NONE;
        selected.clear();
        toggled = RecyclerView.NO_POSITION;
        adapter.notifyDataSetChanged();
    }

    public void save(Bundle bundle) {
        bundle.putInt(MODE, mode);
        bundle.putIntArray(SELECTED, getSelectedPositions());
    }

    /**
     * A null bundle leaves the current selection as it is.
     */
    public void restore(Bundle bundle) {
        if (bundle == null)
            return;
        mode = bundle.getInt(MODE, MODE_NONE);
        selected.clear();
        for (int pos : bundle.getIntArray(SELECTED)) {
            selected.put(pos, true);
        }
    }
}
