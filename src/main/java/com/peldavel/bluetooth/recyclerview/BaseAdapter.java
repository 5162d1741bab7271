package com.peldavel.bluetooth.recyclerview;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Mirrors a list in a RecyclerView. Every mutator except itemChanged posts the matching notify
 * call and then reports the new size to the listener.
 */
public abstract class BaseAdapter<D extends Parcelable, H extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<H> implements ListAdapter<D> {
    private static final String DATA = "BaseAdapter:DATA";
    LayoutInflater inflater;
    ArrayList<D> dataList;
    AdapterItemListener<D> adapterItemListener;
    protected boolean vertical;
    Context context;

    public BaseAdapter(Context context, AdapterItemListener<D> adapterItemListener) {
        this(context, adapterItemListener, new ArrayList<>());
    }

    /**
     * The given list becomes the backing list as-is, so later changes made to it by the caller
     * show up without any notification.
     */
    public BaseAdapter(Context context, AdapterItemListener<D> adapterItemListener, ArrayList<D> datas) {
        this.context = context;
        this.adapterItemListener = adapterItemListener;
        inflater = LayoutInflater.from(context);
        this.dataList = datas;
    }

    /**
     * default layout inflater for sub class
     *
     * @return inflater
     */
    public LayoutInflater getInflater() {
        return inflater;
    }

    /**
     * This is the live list. Edits made through it skip all notifications, so the caller must
     * notify the adapter itself.
     */
    public ArrayList<D> getDataList() {
        return dataList;
    }

    public Context getContext() {
        return context;
    }

    public AdapterItemListener<D> getAdapterItemListener() {
        return adapterItemListener;
    }

    /**
     * item at position
     *
     * @param position
     * @return
     */
    public D getItem(int position) {
        return dataList.get(position);
    }

    /**
     * on save data
     *
     * @param outState
     */
    public void onSave(Bundle outState) {
        // The whole list is stored under one key, so every item must be Parcelable.
        outState.putParcelableArrayList(DATA, dataList);
    }

    /**
     * on restore data
     *
     * @param savedInstanceState
     */
    public void onRestore(Bundle savedInstanceState) {
        // A null bundle, which happens on first creation, leaves the data untouched.
        if (savedInstanceState != null)
            set(savedInstanceState.<D>getParcelableArrayList(DATA));
    }

    /**
     * Change list orientation
     *
     * @param isVertical
     */
    public void setVertical(boolean isVertical) {
        vertical = isVertical;
        // Every row is rebound so holders can pick up the new orientation.
        notifyDataSetChanged();
    }

    /**
     * base holder for clicking items
     */
    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Holder(View itemView) {
            super(itemView);
            // The whole row is the click target. Subclasses handle the click in onClick.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }

    }

    /**
     * add items to adapter
     */
    @Override
    public void set(Collection<D> items) {
        // Clearing first means observers see a removal followed by an insert, and the listener may
        // get size 0 before the final size.
        clear();
        dataList.addAll(items);
        notifyItemRangeInserted(0, dataList.size());
        dispatchItemSizeChanged(dataList.size());
    }

    /**
     * add data into adapter
     */
    @Override
    public int add(D data) {
        dataList.add(data);
        int index = dataList.size() - 1;
        notifyItemInserted(index);
        dispatchItemSizeChanged(dataList.size());
        return index;
    }

    @Override
    public int add(D data, int index) {
        dataList.add(index, data);
        notifyItemInserted(index);
        dispatchItemSizeChanged(dataList.size());
        return index;
    }

    /**
     * set item at index
     *
     * @param index
     * @param data
     */
    @Override
    public void set(int index, D data) {
        dataList.set(index, data);
        notifyItemChanged(index);
        // The size is reported even though replacing an item never changes it.
        dispatchItemSizeChanged(dataList.size());
    }

    /**
     * remove all adapter data
     */
    public void clear() {
        int size = dataList.size();
        // An empty list sends no notifications and no size callback.
        if (size > 0) {
            dataList.clear();
            notifyItemRangeRemoved(0, size);
            dispatchItemSizeChanged(0);
        }
    }

    /**
     * MUST CALL if data at position has changed
     *
     * @param index
     * @param data
     * @param payload may be used by some animators
     */
    public void itemChanged(int index, D data, Object payload) {
        dataList.set(index, data);
        notifyItemChanged(index, payload);
    }

    /**
     * return index of item
     *
     * @param data
     * @return
     */
    public int getIndex(D data) {
        // The lookup uses equals and returns -1 when the item is absent.
        return dataList.indexOf(data);
    }

    /**
     * remove item at position index
     *
     * @param index
     */
    public void remove(int index) {
        dataList.remove(index);
        notifyItemRemoved(index);
        dispatchItemSizeChanged(dataList.size());
    }

    /**
     * removes range of items
     *
     * @param index
     * @param count
     */
    public void remove(int index, int count) {
        // Removes the range [index, index + count) in one step. For example, index 2 and count 3
        // drop items 2, 3 and 4.
        dataList.subList(index, index + count).clear();
        notifyItemRangeRemoved(index, count);
        dispatchItemSizeChanged(dataList.size());
    }

    /**
     * notify adapter listener of data size change
     *
     * @param size
     */
    private void dispatchItemSizeChanged(int size) {
        // The listener is optional, and a null listener skips the callback.
        if (adapterItemListener != null)
            adapterItemListener.onAdapterDataChanged(size);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
