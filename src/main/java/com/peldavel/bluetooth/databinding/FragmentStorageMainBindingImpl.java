/*
 * Creates the storage main binding from its root alone: mapBindings fills a one-slot array, the
 * root cast from slot 0 becomes fragmentContainer, and the constructor tags the root and requests
 * a first pass. No expressions are bound, so the dirty flag only tracks whether that pass is still
 * pending.
 */
package com.peldavel.bluetooth.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binds R.layout.fragment_storage_main, whose root FrameLayout is the fragmentContainer.
 */
public class FragmentStorageMainBindingImpl extends FragmentStorageMainBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // No includes and no id table: the root always takes slot 0, so it needs no entry.
        sIncludes = null;
        sViewsWithIds = null;
    }

    private long mDirtyFlags = -1L;

    public FragmentStorageMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot, for the root only.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private FragmentStorageMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Because the root is also the public field, there is no mboundView0, and the tag is
        // cleared through fragmentContainer.
        super(bindingComponent, root, 0
                , (FrameLayout) bindings[0]
        );
        // Clears the layout tag; setRootTag then records this binding for the root.
        this.fragmentContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Nothing is bound, so one bit marks the pending pass.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout has no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the flag; with no bindings there is nothing to write to the view.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
