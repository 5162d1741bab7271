/*
 * Loads more list content as the user scrolls to the end. On each scroll event it checks that the
 * adapter is not loading, that a connection is up and that the configured total exceeds the items
 * already held. If the last laid-out child is the adapter's final item, it dispatches a new
 * request built by the callback.
 */
package com.peldavel.bluetooth.fragments.util;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldavel.bluetooth.Utility.RequestFactory;
import com.peldavel.bluetooth.connections.ConnectionManagerFactory;
import com.peldavel.bluetooth.fragments.callbacks.RequestCallback;

public class ScrollHelper extends RecyclerView.OnScrollListener {
    private ContentConfig config;
    private RequestCallback callback;

    public ScrollHelper(ContentConfig config, RequestCallback callback) {
        this.config = config;
        this.callback = callback;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int currentSize = config.adapter.getItemCount();


        if (!config.adapter.isLoading()
                && ConnectionManagerFactory.createManager(recyclerView.getContext()).isConnected()
                && config.count > currentSize
        ) {
            // getChildAt returns null when the RecyclerView has no laid-out children, and the next
            // line covers that case.
            View lastView = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
            // -2 never matches a last index, even for an empty adapter
            int position = lastView == null ? -2
                    : recyclerView.getChildAdapterPosition(lastView);


            // Example: with count 50 and 20 items loaded, a last child at adapter position 19
            // equals 20 - 1, so one request is sent.
            if (position == config.adapter.getItemCount() - 1) {
               RequestFactory.dispatchRequest(
                       callback.makeRequest(),
                       recyclerView.getContext()
               );
            }
        }

    }
}
