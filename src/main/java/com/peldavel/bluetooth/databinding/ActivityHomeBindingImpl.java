/*
 * Concrete binding for activity_home. The static table maps each view id to a slot in the array
 * that mapBindings fills, and the constructor casts each slot to its field. With no variables or
 * observed fields, the binding work reduces to tracking a dirty flag that executeBindings clears.
 */
package com.peldavel.bluetooth.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.navigation.NavigationView;
import com.peldavel.bluetooth.R;

public class ActivityHomeBindingImpl extends ActivityHomeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // These slot numbers are the ones used in the constructor casts; slot 0 is reserved for
        // the layout root, so the ids start at 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.root, 1);
        sViewsWithIds.put(R.id.snackContainer, 2);
        sViewsWithIds.put(R.id.appBar, 3);
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.stackLayout, 5);
        sViewsWithIds.put(R.id.divider, 6);
        sViewsWithIds.put(R.id.backStackRecycler, 7);
        sViewsWithIds.put(R.id.chipGroupScroll, 8);
        sViewsWithIds.put(R.id.chipGroup, 9);
        sViewsWithIds.put(R.id.add, 10);
        sViewsWithIds.put(R.id.delete, 11);
        sViewsWithIds.put(R.id.move, 12);
        sViewsWithIds.put(R.id.copy, 13);
        sViewsWithIds.put(R.id.rename, 14);
        sViewsWithIds.put(R.id.read, 15);
        sViewsWithIds.put(R.id.download, 16);
        sViewsWithIds.put(R.id.fragmentContainer, 17);
        sViewsWithIds.put(R.id.bottomNav, 18);
        sViewsWithIds.put(R.id.sideNavigation, 19);
    }

    /**
     * -1L marks every bit dirty before the constructor resets the value to 0x1 through
     * invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public ActivityHomeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // There are 20 slots: the root at 0 plus the 19 ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }

    private ActivityHomeBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // The local field count is 0 because nothing is observed. Each cast index must match the
        // slot in sViewsWithIds; for example, bindings[10] is R.id.add.
        super(bindingComponent, root, 0
                , (Chip) bindings[10]
                , (AppBarLayout) bindings[3]
                , (RecyclerView) bindings[7]
                , (BottomNavigationView) bindings[18]
                , (ChipGroup) bindings[9]
                , (HorizontalScrollView) bindings[8]
                , (Chip) bindings[13]
                , (Chip) bindings[11]
                , (ImageView) bindings[6]
                , (Chip) bindings[16]
                , (DrawerLayout) bindings[0]
                , (FrameLayout) bindings[17]
                , (Chip) bindings[12]
                , (Chip) bindings[15]
                , (Chip) bindings[14]
                , (LinearLayout) bindings[1]
                , (NavigationView) bindings[19]
                , (CoordinatorLayout) bindings[2]
                , (LinearLayout) bindings[5]
                , (Toolbar) bindings[4]
        );
        // Clears the layout tag on the root before setRootTag stores this binding on it, so bind
        // can find it later.
        this.drawer.setTag(null);
        setRootTag(root);
        // Schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Updates to mDirtyFlags here, in hasPendingBindings and in executeBindings hold this
        // lock.
        synchronized (this) {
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing and reports every variable id as handled.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false, so no observed field change triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes and clears the dirty flags under the lock; there are no expressions to evaluate
        // afterwards.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
