// Stand-in for the Android data-binding runtime (androidx.databinding:databinding-runtime), which
// no registry here serves: only the members this app calls.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Base of the generated binding classes: holds the root of an inflated layout, runs the
 * subclass's executeBindings on the main thread while bindings are pending, and watches the
 * Observable variables the subclass registers.
 */
public abstract class ViewDataBinding extends BaseObservable {

    /**
     * Root view -> its binding, for DataBindingUtil.getBinding. Weak both ways; the root keeps its
     * binding alive (see RootHold). The view tag is left to the app.
     */
    private static final WeakHashMap<View, WeakReference<ViewDataBinding>> BINDINGS =
            new WeakHashMap<View, WeakReference<ViewDataBinding>>();

    private static final String BINDING_TAG_PREFIX = "binding_";

    private final View root;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable rebind = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                rebindPending = false;
            }
            executePendingBindings();
        }
    };
    private boolean rebindPending;

    /**
     * Slot i holds the Observable registered as local field i, and the callback watching it.
     */
    private final Observable[] observed;
    private final FieldListener[] fieldListeners;

    /**
     * Bindings of included layouts, executed after this one; an included binding's requests to
     * rebind go to the binding that contains it.
     */
    private final List<ViewDataBinding> containedBindings = new ArrayList<ViewDataBinding>();
    private ViewDataBinding containingBinding;

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        this.root = root;
        observed = new Observable[localFieldCount];
        fieldListeners = new FieldListener[localFieldCount];
    }

    /**
     * Walks the inflated tree and returns its views by binding slot: the root at 0, a view tagged
     * "binding_N" at N, a view whose id viewsWithIds maps at that slot, and for an included layout
     * (see IncludedLayouts) its binding. Views already bound by another binding are left out.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(bindingComponent, root, bindings, includes, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(DataBindingComponent bindingComponent, View view, Object[] bindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds, boolean isRoot) {
        if (!isRoot && getBinding(view) != null) {
            return;
        }
        Object tag = view.getTag();
        int index = -1;
        if (isRoot) {
            index = 0;
        } else if (tag instanceof String && ((String) tag).startsWith(BINDING_TAG_PREFIX)) {
            index = Integer.parseInt(((String) tag).substring(BINDING_TAG_PREFIX.length()));
        } else if (viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && bindings[index] == null) {
            bindings[index] = view;
        }
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        String[] layouts = index >= 0 && includes != null ? includes.layouts[index] : null;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            int include = layouts == null ? -1 : findInclude(child, layouts, includes.indexes[index], bindings);
            if (include >= 0) {
                bindings[includes.indexes[index][include]] =
                        DataBindingUtil.bind(bindingComponent, child, includes.layoutIds[index][include]);
            } else {
                mapBindings(bindingComponent, child, bindings, includes, viewsWithIds, false);
            }
        }
    }

    /**
     * The include whose layout's root tag ("layout/<name>_0") the child has and whose slot is
     * still empty, or -1.
     */
    private static int findInclude(View child, String[] layouts, int[] indexes, Object[] bindings) {
        Object tag = child.getTag();
        for (int k = 0; k < layouts.length; k++) {
            if (bindings[indexes[k]] == null && ("layout/" + layouts[k] + "_0").equals(tag)) {
                return k;
            }
        }
        return -1;
    }

    protected static ViewDataBinding bind(Object bindingComponent, View view, int layoutId) {
        return DataBindingUtil.bind((DataBindingComponent) bindingComponent, view, layoutId);
    }

    static ViewDataBinding getBinding(View view) {
        WeakReference<ViewDataBinding> binding = BINDINGS.get(view);
        return binding == null ? null : binding.get();
    }

    /**
     * Records this binding as the binding of view, for DataBindingUtil.getBinding.
     */
    protected void setRootTag(View view) {
        BINDINGS.put(view, new WeakReference<ViewDataBinding>(this));
        view.addOnAttachStateChangeListener(new RootHold(this));
    }

    public View getRoot() {
        return root;
    }

    /**
     * Runs executePendingBindings once on the main thread, after the current message.
     */
    protected void requestRebind() {
        if (containingBinding != null) {
            containingBinding.requestRebind();
            return;
        }
        synchronized (this) {
            if (rebindPending) {
                return;
            }
            rebindPending = true;
        }
        mainHandler.post(rebind);
    }

    /**
     * Brings the views up to date now: runs executeBindings while bindings are pending, then does
     * the same for the included layouts' bindings. Call on the main thread.
     */
    public void executePendingBindings() {
        while (hasPendingBindings()) {
            executeBindings();
        }
        for (ViewDataBinding binding : containedBindings) {
            binding.executePendingBindings();
        }
    }

    public abstract boolean setVariable(int variableId, Object value);

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    /**
     * Called when property fieldId of the Observable in local field localFieldId changed; returns
     * true if the views need to be rebound.
     */
    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    /**
     * Watches observable as local field localFieldId, in place of the one watched there before
     * (null stops watching). Returns true if the field changed.
     */
    protected boolean updateRegistration(int localFieldId, Observable observable) {
        Observable previous = observed[localFieldId];
        if (previous == observable) {
            return false;
        }
        FieldListener listener = fieldListeners[localFieldId];
        if (previous != null) {
            previous.removeOnPropertyChangedCallback(listener);
        }
        observed[localFieldId] = observable;
        if (observable != null) {
            if (listener == null) {
                listener = new FieldListener(localFieldId);
                fieldListeners[localFieldId] = listener;
            }
            observable.addOnPropertyChangedCallback(listener);
        }
        return true;
    }

    /**
     * binding is the binding of a layout included in this one.
     */
    protected void setContainedBinding(ViewDataBinding binding) {
        containedBindings.add(binding);
        binding.containingBinding = this;
    }

    private class FieldListener extends Observable.OnPropertyChangedCallback {
        private final int localFieldId;

        FieldListener(int localFieldId) {
            this.localFieldId = localFieldId;
        }

        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            if (onFieldChange(localFieldId, sender, propertyId)) {
                requestRebind();
            }
        }
    }

    /**
     * Does nothing on attach or detach: a view keeps its listeners, so this ties the binding's
     * life to its root's.
     */
    private static class RootHold implements View.OnAttachStateChangeListener {
        private final ViewDataBinding binding;

        RootHold(ViewDataBinding binding) {
            this.binding = binding;
        }

        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
        }
    }

    /**
     * Which layouts are included where: for the ViewGroup at a binding slot, the included
     * layouts' names, their bindings' slots and their layout ids.
     */
    public static class IncludedLayouts {
        private final String[][] layouts;
        private final int[][] indexes;
        private final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }

        public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
            this.layouts[index] = layouts;
            this.indexes[index] = indexes;
            this.layoutIds[index] = layoutIds;
        }
    }
}
