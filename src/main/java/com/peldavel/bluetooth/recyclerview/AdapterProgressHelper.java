package com.peldavel.bluetooth.recyclerview;

import com.peldavel.bluetooth.recyclerview.item.Data;

/**
 * Keeps at most one progress item inside the adapter's own list, either at the end when below is
 * true or at index 0 when it is false.
 */
public class AdapterProgressHelper<D extends Data> {

    private ItemAdapter<D> adapter;
    private boolean below = true;

    public AdapterProgressHelper(ItemAdapter<D> adapter) {
        this.adapter = adapter;
    }

    private D getProgressData() {
        int index = getProgressIndex();
        // With an empty list there is no progress slot. Otherwise, below maps to the last index,
        // because adjustIndex turns the list size into size - 1.
        return adapter.getActualItemCount() > 0 ? adapter.getProgressItem(adjustIndex(index)) : null;
    }

    /**
     * recalculate index
     *
     * @param index
     * @return
     */
    private int adjustIndex(int index) {
        int itemCount = adapter.getActualItemCount();
        // Only the list size itself is shifted, so index 0 for the above case is returned
        // unchanged.
        return index == itemCount ? index - 1 : index;
    }

    /**
     * get progress index
     *
     * @return
     */
    private int getProgressIndex() {
        int itemCount = adapter.getActualItemCount();
        return below ? itemCount : 0;
    }

    /**
     * new item index
     *
     * @param index new item index
     */
    public int add(int index) {
        if (hasProgress()) {
            if (below) {
                //adjust index
                int progressIndex = getProgressIndex();
                // Appending at the progress slot would put the new item after the progress item.
                // Stepping back one keeps progress last.
                if (index == progressIndex) {
                    index -= 1;
                }
            } else {
                // With progress at index 0, every requested index moves down one so that new items
                // land after it.
                index += 1;
            }
        }
        return index;
    }

    /**
     * set loading
     *
     * @param data progress data; null means stop loading
     * @param below show progress below list if true else above list
     */
    public void setLoading(D data, boolean below) {
        if (hasProgress()) {
            // Same side with new data keeps the current progress item as it is. It is not
            // replaced.
            if (this.below == below && data != null) {
                return;
            }
            int index = adjustIndex(getProgressIndex());
            if (this.below) {
                adapter.getDataList().remove(index);
                // The removal goes around adapter.remove, so the listener is not told about the
                // size change. After the removal, getItemCount() equals the removed item's old
                // position when there is no item source.
                adapter.notifyItemRemoved(adapter.getItemCount());
            } else {
                adapter.remove(index);
            }
        }
        // This must be set before inserting so that getProgressIndex returns 0 for the above case.
        this.below = below;
        if (data != null) {
            if (below) {
                adapter.getDataList().add(data);
                adapter.notifyItemInserted(adapter.getItemCount() - 1);
            } else {
                adapter.add(data, getProgressIndex());
            }
        }
    }

    public D getData(int position) {
        if (hasProgress() && below) {
            //progress is below list
            if (position == adapter.getItemCount() - 1) {
                //return progress
                return getProgressData();
            }
            // Example: list [a, b, P] and a source [x, y] give 5 positions. Position 4 is P, and
            // positions 2 and 3 read indices 3 and 4, which are x and y.
            if (position >= adapter.getActualItemCount() - 1) {
                //ignore progress data
                position += 1;
            }
        }
        return adapter.getProgressItem(position);
    }

    /**
     * check if adapter has loading data
     *
     * @return
     */
    boolean hasProgress() {
        D data = getProgressData();
        // Only an item of type 1 in the progress slot counts as progress. Any other item there
        // means there is no progress.
        return data != null && data.getType() == 1;
    }


    boolean isBelow() {
        return below;
    }

}
