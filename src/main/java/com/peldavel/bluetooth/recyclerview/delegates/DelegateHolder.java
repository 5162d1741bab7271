/*
 * Row holder that keeps the binding, the owning delegate and its view type. It fetches the row's
 * data item through the adapter-supplied callback, using the holder's current adapter position.
 */
package com.peldavel.bluetooth.recyclerview.delegates;

import android.content.Context;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.peldavel.bluetooth.recyclerview.delegates.impl.AdapterDelegate;
import com.peldavel.bluetooth.recyclerview.item.Data;

public class DelegateHolder extends RecyclerView.ViewHolder {

    public int viewType;
    public Context cx;
    private DelegateItemCallback<?> callback;

    public ViewDataBinding binding;
    public AdapterDelegate delegate;

    public DelegateHolder(ViewDataBinding binding, AdapterDelegate delegate, DelegateItemCallback<?> callback, int viewType) {
        super(binding.getRoot());
        this.binding = binding;
        this.delegate = delegate;
        this.callback = callback;
        this.viewType = viewType;

        // The fields are set before onViewCreated, so the delegate can already read the binding,
        // view type and context from the holder.
        cx = itemView.getContext();
        delegate.onViewCreated(this);
    }

    public void setTag(Object tag){
        itemView.setTag(tag);
    }

    public <O> O getTag(){
        // Unchecked cast: a tag of another type fails with ClassCastException where the result is
        // assigned.
        return (O) itemView.getTag();
    }

    public <V extends ViewDataBinding> V getBinding() {
        return (V) binding;
    }

    public <D extends Data> D getData() {
        // When the holder is not bound to a position, getAdapterPosition gives
        // RecyclerView.NO_POSITION, and that value goes to the callback as is.
        return (D) callback.getDelegateItem(getAdapterPosition());
    }

}
