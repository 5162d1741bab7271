/*
 * Turns an inflated device picker tree into a binding: mapBindings walks the views into a
 * seven-slot array using the id table, and the private constructor casts the slots into the
 * parent's fields, tags the root and calls invalidateAll. Since the layout binds no expressions,
 * the dirty flag only marks a pending pass, which executeBindings clears without touching any
 * view.
 */
package com.peldavel.bluetooth.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.pnikosis.materialishprogress.ProgressWheel;

import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.customs.EmptyHintView;

/**
 * Binds R.layout.fragment_device_picker.
 */
public class FragmentDevicePickerBindingImpl extends FragmentDevicePickerBinding {

    /**
     * Null because the layout contains no include tags.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slot 0 is the root; each view with an id gets the slot given here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recycler, 1);
        sViewsWithIds.put(R.id.empty, 2);
        sViewsWithIds.put(R.id.elevation, 3);
        sViewsWithIds.put(R.id.close, 4);
        sViewsWithIds.put(R.id.scan, 5);
        sViewsWithIds.put(R.id.scanning, 6);
    }

    // views
    @NonNull
    private final LinearLayout mboundView0;

    /**
     * Starts at -1 so every bit reads as dirty until invalidateAll narrows it to 0x1 during
     * construction.
     */
    private long mDirtyFlags = -1L;

    public FragmentDevicePickerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 7 covers the root in slot 0 plus the six id slots 1 to 6; adding an id needs a new
        // slot and a larger count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private FragmentDevicePickerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageButton) bindings[4]
                , (View) bindings[3]
                , (EmptyHintView) bindings[2]
                , (RecyclerView) bindings[1]
                , (ImageButton) bindings[5]
                , (ProgressWheel) bindings[6]
        );
        // The root LinearLayout keeps its own field because the parent class has none for it.
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the layout tag; setRootTag then records this binding for the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // executeBindings reads and clears the flag under the same lock, so a mark set here is
        // never lost between the two.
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
        long dirtyFlags = 0;
        // Reading and zeroing happen in one locked step; the copy goes unused because there is
        // nothing to update.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
