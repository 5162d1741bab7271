/*
 * Shows a paged list in a RecyclerView and compares items with the supplied DiffUtil callback as
 * pages arrive. It uses the same delegate scheme as ItemAdapter: each item's getType() is its view
 * type, which selects an AdapterDelegate registered with the DelegateAdapterHelper to inflate a
 * data-binding layout and bind the row.
 */
package com.peldavel.bluetooth.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;

import com.peldavel.bluetooth.recyclerview.delegates.DelegateAdapter;
import com.peldavel.bluetooth.recyclerview.delegates.DelegateAdapterHelper;
import com.peldavel.bluetooth.recyclerview.delegates.DelegateHolder;
import com.peldavel.bluetooth.recyclerview.delegates.DelegateItemCallback;
import com.peldavel.bluetooth.recyclerview.delegates.impl.AdapterDelegate;
import com.peldavel.bluetooth.recyclerview.item.Data;

import ume.Assert.Assert;

public class PageAdapter<D extends Data> extends PagedListAdapter<D, DelegateHolder> implements DelegateAdapter, DelegateItemCallback<D>, ListAdapter<D> {

    private DelegateAdapterHelper delegateHelper;
    private LayoutInflater inflater;

    public PageAdapter(@NonNull DiffUtil.ItemCallback<D> diffCallback, Context context) {
        super(diffCallback);
        delegateHelper = new DelegateAdapterHelper();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final DelegateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AdapterDelegate delegate = getDelegate(viewType);
        // A view type with no registered delegate fails here, so addDelegate must cover every type
        // that the items report.
        Assert.assertTrue("no delegate to handle viewType[" + viewType + "]", delegate != null);
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, delegate.getLayout(viewType), parent, false);
        return new DelegateHolder(binding, delegate, this, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull DelegateHolder holder, int position) {
        // Binding is left to the delegate that created this holder.
        holder.delegate.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // The item read from the current paged list decides which delegate handles this position.
        D data = getItem(position);
        return data.getType();
    }

    @Override
    public void addDelegate(AdapterDelegate... delegate) {
        delegateHelper.addDelegate(delegate);
    }

    @Override
    public AdapterDelegate getDelegate(int viewType) {
        return delegateHelper.getDelegate(viewType);
    }

    @Override
    public D getDelegateItem(int index) {
        return getItem(index);
    }

    @Override
    public void set(int index, D d) {
        // The passed item is not stored, because the paged list holds the data; this call only
        // asks the RecyclerView to rebind that position.
        notifyItemChanged(index);
    }
}
