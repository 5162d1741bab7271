/*
 * Tells a GridLayoutManager how many columns each position occupies by asking the adapter's item
 * at that position, passing the grid's total span count so the item can size itself against it.
 */
package com.peldavel.bluetooth.fragments.util;

import androidx.recyclerview.widget.GridLayoutManager;

import com.peldavel.bluetooth.recyclerview.ItemAdapter;
import com.peldavel.bluetooth.recyclerview.item.Data;

public class SpanLookUp extends GridLayoutManager.SpanSizeLookup {
    private ItemAdapter<? extends Data> adapter;
    private int span;

    public SpanLookUp(int span, ItemAdapter<? extends Data> adapter) {
        this.adapter = adapter;
        this.span = span;
    }

    @Override
    public int getSpanSize(int position) {
        return adapter.getItem(position).getSpan(span);
    }
}
