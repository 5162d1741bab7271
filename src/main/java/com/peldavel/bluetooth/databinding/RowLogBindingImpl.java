/*
 * Implements the row_log binding. The constructor maps the inflated views into an eight-slot
 * array, keeps the ones it writes and marks everything dirty. setLog and setPending store their
 * value, set one dirty bit and request a rebind. executeBindings later takes and clears the bits
 * and writes only the views that depend on a changed variable. mDirtyFlags is shared between the
 * setters and the binding pass, and every read or write of it is inside synchronized(this).
 */
package com.peldavel.bluetooth.databinding;

import android.text.format.DateUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.peldavel.bluetooth.BR;
import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.Utility.ViewUtil;
import com.peldavel.bluetooth.room.entity.Log;

/**
 * Binds R.layout.row_log: the log's icon, action, description (HTML, for its <strong> parts) and
 * time, and the restore button disabled while the log is pending. LogDelegate loads the file over
 * the icon and sets the visibilities.
 */
public class RowLogBindingImpl extends RowLogBinding {

    /**
     * Null because the layout has no included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slots 1 to 5 are the views tagged binding_N in the layout; the views below are found by
        // id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.arrow, 6);
        sViewsWithIds.put(R.id.to, 7);
    }

    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final TextView mboundView4;

    public RowLogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: the root at 0, the tagged views at 1 to 5, and the id-found views at 6 and
        // 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private RowLogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, so no observable is watched and onFieldChange never runs for this
        // binding. The array slots match the static map: arrow 6, to 7, from 1, restore 5.
        super(bindingComponent, root, 0
                , (ImageView) bindings[6]
                , (ImageView) bindings[1]
                , (ImageView) bindings[5]
                , (ImageView) bindings[7]
        );
        // Clears the binding_N tags so the views' tags are free; setRootTag then records this
        // binding on the root, so a later bind on the same view finds it.
        this.from.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.restore.setTag(null);
        setRootTag(root);
        // Sets the 0x4 bit, which both masks in executeBindings include, so the first pass writes
        // every view even before any variable is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: any earlier bits are covered anyway, as 0x4 & 0x5 = 0x4 and
            // 0x4 & 0x6 = 0x4 are both nonzero.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True between a setter or invalidateAll and the next pass, which resets the flags to
            // 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for an id this layout does not declare. A null pending value throws
        // NullPointerException when it is unboxed to boolean.
        boolean variableSet = true;
        if (BR.log == variableId) {
            setLog((Log) variable);
        } else if (BR.pending == variableId) {
            setPending((boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setLog(@Nullable Log log) {
        // The field is written outside the lock; only the dirty bit is set under it.
        this.mLog = log;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells property-change callbacks registered on this binding that BR.log changed.
        notifyPropertyChanged(BR.log);
        // Schedules a pass instead of running one, so setLog and setPending called together are
        // written in a single pass.
        requestRebind();
    }

    @Override
    public void setPending(boolean pending) {
        this.mPending = pending;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.pending);
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the flags under the lock means a setter that runs during the pass
        // sets fresh bits for the next pass instead of being cleared.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once, so the whole pass works from the same values.
        Log log = mLog;
        boolean pending = mPending;
        int logIcon = 0;
        String logAction = null;
        CharSequence logDescription = null;
        String logTime = null;

        // 0x5 means log changed or all invalidated. Example: after only setPending the flags are
        // 0x2; 0x2 & 0x5 = 0 leaves icon and texts alone, while 0x2 & 0x6 = 0x2 updates the
        // restore button.
        if ((dirtyFlags & 0x5L) != 0) {
            // With a null log the views still get written, with icon 0 and null texts.
            if (log != null) {
                logIcon = log.icon;
                logAction = log.action;
                if (log.description != null) {
                    // A null description stays null rather than going through the HTML parser.
                    logDescription = HtmlCompat.fromHtml(log.description, HtmlCompat.FROM_HTML_MODE_LEGACY);
                }
                // log.time is taken as milliseconds since the epoch; the root's context supplies
                // the locale and the 12 or 24 hour setting.
                logTime = DateUtils.formatDateTime(getRoot().getContext(), log.time,
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH);
            }
            this.from.setImageResource(logIcon);
            this.mboundView2.setText(logAction);
            this.mboundView3.setText(logDescription);
            this.mboundView4.setText(logTime);
        }
        // 0x6 means pending changed or all invalidated.
        if ((dirtyFlags & 0x6L) != 0) {
            // A pending undo can't be asked for again.
            ViewUtil.setViewState(!pending, this.restore);
        }
    }

    // dirty flags: 0x1 log, 0x2 pending, 0x4 invalidate all
    private long mDirtyFlags = 0xffffffffffffffffL;
}
