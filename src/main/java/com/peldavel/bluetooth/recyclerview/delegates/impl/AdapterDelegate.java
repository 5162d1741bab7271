/*
 * Base class for row delegates. A subclass names the view types it renders and their layout, sets
 * up rows in onViewCreated and fills them in onBindViewHolder. Each delegate keeps a State that
 * the lifecycle and save/restore callbacks update, and the adapter helper reads it to skip
 * repeated calls. The Builder carries the Pipeline used to reach the activity and the listener
 * that click handlers forward to.
 */
package com.peldavel.bluetooth.recyclerview.delegates.impl;

import android.os.Parcelable;

import androidx.annotation.CallSuper;
import androidx.appcompat.app.AppCompatActivity;

import com.peldavel.bluetooth.Interfaces.ObjectLifeCycle;
import com.peldavel.bluetooth.recyclerview.AdapterItemListener;
import com.peldavel.bluetooth.recyclerview.delegates.DelegateHolder;

public abstract class AdapterDelegate implements ObjectLifeCycle {
    private State state = new State();
    private Builder builder;

    public AdapterDelegate(Builder builder){
        this.builder = builder;
    }

    public <B extends Builder> B getBuilder(){
        // Unchecked cast to whatever builder type the caller expects.
        return (B)builder;
    }

    protected Pipeline getPipeLine(){
        return builder.pipeline;
    }

    public abstract int getLayout(int viewType);

    public abstract int[] getViewTypes();

    @CallSuper
    public Parcelable onSave(){
        state.saved = true;
        // After either callback, saved and restored hold opposite values, so one save allows one
        // restore and one restore allows one save.
        state.restored = false;
        return null;
    }

    @CallSuper
    public void onRestore(Parcelable state){
        this.state.saved = false;
        this.state.restored = true;
    }

    @CallSuper
    public void onStart() {
        this.state.state = AdapterDelegate.State.STARTED;
    }

    @CallSuper
    public void onStop() {
        this.state.state = AdapterDelegate.State.STOPPED;
    }

    @CallSuper
    public void onDestroy(){
        this.state.state = AdapterDelegate.State.DESTROYED;
    }

    public void onViewCreated(DelegateHolder holder) { }

    public void onBindViewHolder(DelegateHolder holder, int position) { }

    public final State getState(){ return state; }

    public static abstract class Builder <L>{

        Pipeline pipeline;
        /**
         * Null until setListener is called. Subclass click handlers call it without a check, so it
         * must be set before rows are clicked.
         */
        AdapterItemListener<L> listener;

        public Builder(Pipeline pipeline){
            this.pipeline = pipeline;
        }

        public Builder<L> setListener(AdapterItemListener<L> listener){
            this.listener = listener;
            return this;
        }

        public abstract <D extends AdapterDelegate> D build();
    }

    public static class State {
        /**
         * State codes compared by the helper; a new delegate starts as INITIALIZED.
         */
        public static final int INITIALIZED = 1;
        public static final int STARTED = 2;
        public static final int STOPPED = 3;
        public static final int DESTROYED = 4;

        private boolean saved;
        private boolean restored;
        private int state = INITIALIZED;

        public boolean isSaved() {
            return saved;
        }

        public boolean isRestored() {
            return restored;
        }

        public int getState() {
            return state;
        }
    }

    public interface Pipeline {
        AppCompatActivity findActivity();
    }
}
