/*
 * Maps each view type to the delegate that renders it, and passes lifecycle and save/restore calls
 * on to every registered delegate. A delegate registered for several view types fills several
 * slots in the map. Each loop therefore checks the delegate's State first and skips it once the
 * call has already reached it. save writes one Parcelable slot per map entry in key order, and
 * restore reads the slots back by the same index, so both must see the same set of view types.
 */
package com.peldavel.bluetooth.recyclerview.delegates;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;

import com.peldavel.bluetooth.recyclerview.delegates.impl.AdapterDelegate;

import java.util.Arrays;

@SuppressWarnings("unchecked")
public class DelegateAdapterHelper implements DelegateAdapter {
    /**
     * Bundle key under which the array of per-slot delegate states is stored.
     */
    private final String DELEGATE_STATE = "AsyncDelegateAdapter.delegate_state";

    private SparseArray<AdapterDelegate> delegates;

    public DelegateAdapterHelper() {
        delegates = new SparseArray<>();
    }

    public void save(Bundle outState){
        Parcelable[] states = new Parcelable[delegates.size()];
        for (int j = 0; j < delegates.size(); j++) {
            AdapterDelegate delegate = delegates.valueAt(j);
            // A delegate that already saved from an earlier slot leaves this slot null. For
            // example, a delegate with two view types fills only the first of its two slots. Its
            // saved flag clears only when onRestore runs.
            if(!delegate.getState().isSaved()){
                states[j] = delegate.onSave();
            }
        }

        outState.putParcelableArray(DELEGATE_STATE, states);
    }

    public void restore(Bundle savedInstanceState){
        // A null bundle or a missing key makes every delegate restore with null.
        Parcelable[] states = savedInstanceState == null ? null : savedInstanceState.getParcelableArray(DELEGATE_STATE);
        for(int i = 0, size = delegates.size(); i < size; i++){
            AdapterDelegate delegate = delegates.valueAt(i);
            try {
                if(!delegate.getState().isRestored()){
                    delegate.onRestore(states == null ? null : states[i]);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void addDelegate(AdapterDelegate... items){
        for(AdapterDelegate delegate : items){
            int[] types = delegate.getViewTypes();
            for(int type : types){

                // A view type that is already taken throws, but entries put earlier in the same
                // call stay registered.
                if(delegates.get(type) != null){
                    throw new IllegalArgumentException(type + " is mapped to multiple delegate. types = " + Arrays.toString(types));
                }
                delegates.put(type, delegate);
            }
        }
    }

    @Override
    public AdapterDelegate getDelegate(int viewType) {
        // Returns null for a view type that no delegate claimed.
        return delegates.get(viewType);
    }

    @Override
    public void onStart(){
        for(int i = 0, size = delegates.size(); i < size; i++){
            AdapterDelegate delegate = delegates.valueAt(i);

            if(delegate.getState().getState() != AdapterDelegate.State.STARTED){
                delegate.onStart();
            }
        }
    }

    @Override
    public void onStop(){
        for(int i = 0, size = delegates.size(); i < size; i++){
            AdapterDelegate delegate = delegates.valueAt(i);

            if(delegate.getState().getState() != AdapterDelegate.State.STOPPED){
                delegate.onStop();
            }
        }
    }

    @Override
    public void onDestroy(){
        for(int i = 0, size = delegates.size(); i < size; i++){
            AdapterDelegate delegate = delegates.valueAt(i);

            if(delegate.getState().getState() != AdapterDelegate.State.DESTROYED){
                delegate.onDestroy();
            }
        }

    }
}
