/*
 * A plain mutable holder for a content list's settings: text, adapter, item helper, decoration,
 * the fragment to detach, icon, counts, job id, owner and menu action helper.
 */
package com.peldavel.bluetooth.fragments.util;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.peldavel.bluetooth.fragments.adapteritem.AdapterItemHelper;
import com.peldavel.bluetooth.jobs.data.Response;
import com.peldavel.bluetooth.recyclerview.ItemAdapter;

public class ContentConfig {
    /**
     * Sentinel values for count; both are negative, so neither can match a real item count.
     */
    public static final int COUNT_NOT_SET = -1;
    public static final int COUNT_PENDING = -2;

    public String text;
    public ItemAdapter<Response> adapter;
    public AdapterItemHelper itemHelper;
    public RecyclerView.ItemDecoration decoration;
    public Fragment detach;
    public int icon;
    public int count = COUNT_NOT_SET;
    public int resultSize;
    public byte jobId;
    public int owner;

    public MenuActionHelper actionHelper;
}
