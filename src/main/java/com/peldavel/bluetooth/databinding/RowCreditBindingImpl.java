/*
 * Writes a credit's icon, author and link into the row whenever the credit is set or the binding
 * is invalidated. setCredit raises dirty bit 0x1 and invalidateAll raises 0x2, and each asks for a
 * rebind. executeBindings takes and clears the bits under the lock; if either was set, it reads
 * the three values from the credit, falling back to 0 and null when the credit is null. The credit
 * is not observed, so changes made inside a Credit after it is set appear only when setCredit or
 * invalidateAll runs again.
 */
package com.peldavel.bluetooth.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.peldavel.bluetooth.BR;
import com.peldavel.bluetooth.data.Credit;

/**
 * Binds R.layout.row_credit: the credit's icon, author and link. CreditDelegate tints the icon
 * itself.
 */
public class RowCreditBindingImpl extends RowCreditBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Every slot is a view tagged binding_N in the layout.
        sIncludes = null;
        sViewsWithIds = null;
    }

    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView3;

    public RowCreditBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots, all filled from binding_N tags: root 0, icon 1, author 2, link 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private RowCreditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[1]
        );
        // Each tagged view has its binding tag cleared once mapBindings has used it.
        this.icon.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // Queues the first pass, so a row with no credit yet gets a cleared icon and empty text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        if (BR.credit == variableId) {
            // A value that is not a Credit throws ClassCastException; any other id returns false.
            setCredit((Credit) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setCredit(@Nullable Credit credit) {
        this.mCredit = credit;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.credit);
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Credit credit = mCredit;
        int creditIcon = 0;
        String creditAuthor = null;
        String creditUrl = null;

        // 0x3 holds both bits: a fresh binding has 0x2 and a setCredit call adds 0x1, and either
        // one rewrites all three views.
        if ((dirtyFlags & 0x3L) != 0) {
            if (credit != null) {
                creditIcon = credit.getIcon();
                creditAuthor = credit.getAuthor();
                creditUrl = credit.getUrl();
            }
            // Resource id 0 clears the image.
            this.icon.setImageResource(creditIcon);
            this.mboundView2.setText(creditAuthor);
            // A null author or link gives empty text.
            this.mboundView3.setText(creditUrl);
        }
    }

    // dirty flags: 0x1 credit, 0x2 invalidate all
    private long mDirtyFlags = 0xffffffffffffffffL;
}
