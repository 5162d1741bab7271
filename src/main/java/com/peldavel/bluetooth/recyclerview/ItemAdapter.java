/*
 * Backs a RecyclerView with a list of Data items. Each row's view type is the item's getType(),
 * which selects an AdapterDelegate that supplies the layout and binds the row. Inserts and reads
 * go through an AdapterProgressHelper, which keeps a loading item (type 1) at the bottom or top of
 * the list so that new items land on the correct side of it. An optional ItemSource adds rows
 * after the stored list. Lifecycle and save/restore calls go to a DelegateAdapterHelper, and the
 * data list is saved only when the AdapterConfig allows it.
 */
package com.peldavel.bluetooth.recyclerview;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.peldavel.bluetooth.recyclerview.delegates.DelegateAdapter;
import com.peldavel.bluetooth.recyclerview.delegates.DelegateAdapterHelper;
import com.peldavel.bluetooth.recyclerview.delegates.DelegateHolder;
import com.peldavel.bluetooth.recyclerview.delegates.DelegateItemCallback;
import com.peldavel.bluetooth.recyclerview.delegates.impl.AdapterDelegate;
import com.peldavel.bluetooth.recyclerview.item.Data;

import java.util.ArrayList;

import ume.Assert.Assert;

public class ItemAdapter<D extends Data> extends BaseAdapter<D, DelegateHolder> implements DelegateAdapter, DelegateItemCallback<D> {
    private static final String TAG = "AsyncDelegateAdapter";

    /**
     * Bundle key for the data list; it differs from BaseAdapter's key because onSave here does not
     * call super.
     */
    private final String STATE = TAG + ".adapter_state";
    private DelegateAdapterHelper delegateHelper;
    private AdapterProgressHelper<D> progressHelper;
    private ItemSource<D> itemSource;
    private final AdapterConfig config;

    public ItemAdapter(Context context, ArrayList<D> datas, AdapterItemListener<D> listener, AdapterConfig adapterConfig) {
        super(context, listener, datas);
        config = adapterConfig;
        progressHelper = new AdapterProgressHelper<>(this);
        delegateHelper = new DelegateAdapterHelper();
    }

    public ItemAdapter(Context context, AdapterItemListener<D> listener) {
        this(context, new ArrayList<>(), listener, new AdapterConfig());
    }

    /**
     * Counts only the stored list and leaves out ItemSource rows; the progress helper uses it to
     * find the loading item.
     */
    int getActualItemCount() {
        return super.getItemCount();
    }

    public void setLoading(D data, boolean below) {
        progressHelper.setLoading(data, below);
    }

    @Override
    public void onSave(Bundle bundle) {
        delegateHelper.save(bundle);
        if (config.saveState) {
            bundle.putParcelableArrayList(STATE, getDataList());
        }
    }

    @Override
    public int add(D data) {
        // With the loading item below and 3 stored items, the last being progress, the helper
        // turns index 3 into 2, so the new item goes in before it. With progress above, 3 becomes
        // 4, which is past the end, so the item is appended.
        int index = getActualItemCount();
        index = progressHelper.add(index);
        return index >= getActualItemCount() ? super.add(data) : super.add(data, index);
    }

    @Override
    public int add(D data, int index) {
        index = progressHelper.add(index);
        // Any adjusted index past the last stored item falls back to appending.
        return index > getActualItemCount() - 1 ? super.add(data) : super.add(data, index);
    }

    @Override
    public int getItemCount() {
        // When a source is present, its rows are counted after the stored ones.
        return getActualItemCount() + (hasItemSource() ? itemSource.getSize() : 0);
    }

    @Override
    public D getItem(int position) {
        // Reads go through the progress helper so that positions take the loading item's place
        // into account.
        return progressHelper.getData(position);
    }

    @Override
    public D getDelegateItem(int index) {
        return getItem(index);
    }


    D getProgressItem(int pos) {
        // Positions at or beyond the stored size map into the ItemSource; for example, with 5
        // stored items, position 7 reads source item 2.
        int size = getActualItemCount();
        return hasItemSource() && pos >= size ? itemSource.getItem(pos - size) : super.getItem(pos);
    }

    @Override
    public final DelegateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AdapterDelegate delegate = getDelegate(viewType);
        // Every type that getItemViewType can return needs a delegate registered through
        // addDelegate before rows are created.
        Assert.assertTrue("no delegate to handle viewType[" + viewType + "]", delegate != null);
        ViewDataBinding binding = DataBindingUtil.inflate(getInflater(), delegate.getLayout(viewType), parent, false);
        return new DelegateHolder(binding, delegate, this, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull DelegateHolder holder, int position) {
        holder.delegate.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        D data = getItem(position);
        return data.getType();
    }

    @Override
    public void onRestore(Bundle bundle) {
        if (bundle != null && config.saveState) {
            // A failed restore is printed and ignored, so the delegate state below is still
            // restored.
            try {
                set(bundle.getParcelableArrayList(STATE));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        delegateHelper.restore(bundle);
    }

    @Override
    public void onStart() {
        delegateHelper.onStart();
    }

    @Override
    public void onStop() {
        delegateHelper.onStop();
    }

    @Override
    public void onDestroy() {
        delegateHelper.onDestroy();
    }

    @Override
    public AdapterDelegate getDelegate(int viewType) {
        return delegateHelper.getDelegate(viewType);
    }

    @Override
    public void addDelegate(AdapterDelegate... delegate) {
        delegateHelper.addDelegate(delegate);
    }

    private boolean hasItemSource() {
        return itemSource != null;
    }

    /**
     * is there any loading data
     *
     * @return
     */
    public boolean isLoading() {
        return progressHelper.hasProgress();
    }

    public static class AdapterConfig {
        /**
         * Saving is on unless turned off, and the setter returns this so that calls can be
         * chained.
         */
        private boolean saveState = true;

        /**
         * whether to save and restore adapter state
         * data added by user will be lost
         *
         * @param saveState
         */
        public AdapterConfig setSaveState(boolean saveState) {
            this.saveState = saveState;
            return this;
        }
    }

    /**
     * Supplies extra rows shown after the stored list, indexed from zero.
     */
    public interface ItemSource<D> {
        int getSize();

        D getItem(int index);
    }
}
