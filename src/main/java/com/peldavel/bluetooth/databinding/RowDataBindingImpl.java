/*
 * Keeps a file cell in step with two variables and with changes inside the file. Four dirty bits
 * record what changed: 0x1 a new file or a whole-file notification, 0x2 enable, 0x4 the file's
 * state, and 0x8 invalidateAll. The setters and the file's change callback raise bits and schedule
 * a pass. executeBindings then takes and clears the bits under the lock and runs only the blocks
 * whose mask matches, so each kind of change touches only the views it affects.
 */
package com.peldavel.bluetooth.databinding;

import android.text.format.Formatter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.refactor.library.SmoothCheckBox;
import com.pnikosis.materialishprogress.ProgressWheel;

import com.peldavel.bluetooth.BR;
import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.data.FILE;

/**
 * Binds R.layout.row_data: the file's icon, name and size, the size hidden while the file's state
 * is busy, and the cell dimmed while enable is false. The file is observed, so a change of its
 * state rebinds. The delegates load the image over the icon and drive the other views themselves.
 */
public class RowDataBindingImpl extends RowDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slots 1 to 3 are the views tagged binding_N in the layout; the views below are found by
        // id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.check, 4);
        sViewsWithIds.put(R.id.downloadCheck, 5);
        sViewsWithIds.put(R.id.progress, 6);
        sViewsWithIds.put(R.id.cancel, 7);
        sViewsWithIds.put(R.id.action, 8);
        sViewsWithIds.put(R.id.overFlow, 9);
    }

    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView3;

    public RowDataBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: root 0, then image 1, name 2 and size 3 by binding tag, and six views found
        // by id at 4 to 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private RowDataBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the observed file.
        super(bindingComponent, root, 1
                , (TextView) bindings[8]
                , (ImageView) bindings[7]
                , (SmoothCheckBox) bindings[4]
                , (ImageView) bindings[5]
                , (ImageView) bindings[1]
                , (ImageView) bindings[9]
                , (ProgressWheel) bindings[6]
        );
        // The tagged views have their binding tags cleared once mapBindings has used them.
        this.image.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // The first pass, with 0x8, fills text and icon from a null file, leaves the size visible,
        // and dims the cell because enable is still false.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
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
        if (BR.file == variableId) {
            setFile((FILE) variable);
        } else if (BR.enable == variableId) {
            // The value must be a non-null Boolean; null throws NullPointerException on unboxing.
            setEnable((boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setFile(@Nullable FILE file) {
        // Moves the listener from the previous file to this one, or only drops it when file is
        // null, so the file's notifications reach onFieldChange as field 0.
        updateRegistration(0, file);
        this.mFile = file;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.file);
        requestRebind();
    }

    @Override
    public void setEnable(boolean enable) {
        this.mEnable = enable;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.enable);
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeFile((FILE) object, fieldId);
        }
        return false;
    }

    /**
     * Returning true makes the base class schedule a rebind for the raised bit; false schedules
     * nothing.
     */
    private boolean onChangeFile(FILE file, int fieldId) {
        // A notification for all properties counts as a new file and redoes every view driven by
        // the file.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == BR.state) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        FILE file = mFile;
        boolean enable = mEnable;
        int fileIcon = 0;
        String fileName = null;
        String fileSize = null;
        int fileState = 0;

        // 0x9 is file or invalidateAll; for example, a change to state only gives 0x4 & 0x9 = 0,
        // so this block is skipped.
        if ((dirtyFlags & 0x9L) != 0) {
            if (file != null) {
                fileIcon = file.getIcon();
                fileName = file.getName();
                // The byte count is formatted as a short size string with a unit, using the root
                // view's context.
                fileSize = Formatter.formatShortFileSize(getRoot().getContext(), file.getSize());
            }
            // Only on a new file: a state change must not replace the image the delegate loaded.
            this.image.setImageResource(fileIcon);
            this.mboundView2.setText(fileName);
            this.mboundView3.setText(fileSize);
        }
        // 0xd adds the state bit, so a new file, a state change or invalidateAll each re-evaluate
        // visibility; a null file counts as state 0, so the size shows.
        if ((dirtyFlags & 0xdL) != 0) {
            if (file != null) {
                fileState = file.getState();
            }
            // 1 and 3 (a pending operation or cancel), 4 and 5 (a transfer): the action text shows
            // instead.
            boolean busy = fileState == 1 || fileState == 3 || fileState == 4 || fileState == 5;
            this.mboundView3.setVisibility(busy ? View.GONE : View.VISIBLE);
        }
        // 0xa is enable or invalidateAll; setEnable(false) gives 0x2, which only this block
        // matches, so the three views drop to 40% opacity and nothing else is rewritten.
        if ((dirtyFlags & 0xaL) != 0) {
            float alpha = enable ? 1f : .4f;
            this.image.setAlpha(alpha);
            this.mboundView2.setAlpha(alpha);
            this.mboundView3.setAlpha(alpha);
        }
    }

    // dirty flags: 0x1 file, 0x2 enable, 0x4 file.state, 0x8 invalidate all
    private long mDirtyFlags = 0xffffffffffffffffL;
}
