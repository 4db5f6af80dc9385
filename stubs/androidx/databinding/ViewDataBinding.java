// Stand-in for androidx.databinding.ViewDataBinding (the data-binding runtime, which no registry
// serves): the base of the generated *Binding/*BindingImpl classes, with the members they call.
// It maps the inflated views into the bindings array, keeps the binding on its root view and runs
// the generated executeBindings() when bindings are pending.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

public abstract class ViewDataBinding implements ViewBinding {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final View mRoot;
    private boolean mPendingRebind;

    /**
     * The component and localFieldCount are ignored, and there is no UI-thread check. The library
     * stores both and throws when the binding is built off a looper thread.
     */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    @Override
    public View getRoot() {
        return mRoot;
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, Object value);

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    /** Runs the pending bindings now, as the generated code's executeBindings() does them. */
    public void executePendingBindings() {
        mPendingRebind = false;
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    /** Schedules executePendingBindings() on the main thread, once for any number of requests. */
    protected void requestRebind() {
        synchronized (this) {
            if (mPendingRebind) {
                return;
            }
            mPendingRebind = true;
        }
        // Posts to a main-thread Handler. On current API levels the library schedules the rebind
        // with a Choreographer frame callback instead.
        MAIN.post(this::executePendingBindings);
    }

    protected void setRootTag(View view) {
        view.setTag(DataBindingUtil.bindingKey(view), this);
    }

    static ViewDataBinding getBinding(View view) {
        Object binding = view.getTag(DataBindingUtil.bindingKey(view));
        return binding instanceof ViewDataBinding ? (ViewDataBinding) binding : null;
    }

    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent,
                (DataBindingComponent) bindingComponent);
    }

    protected static ViewDataBinding bind(Object bindingComponent, View view, int layoutId) {
        return DataBindingUtil.bind((DataBindingComponent) bindingComponent, view, layoutId);
    }

    /**
     * The views of a layout by binding index: the root's "layout/name_N" tag and "binding_N" tags
     * give their index, other views theirs through viewsWithIds (id to index).
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        // The includes argument is ignored, so included layouts are never bound.
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        if (getBinding(view) != null) {
            return; // already bound by another binding
        }
        int index = -1;
        Object tag = view.getTag();
        if (isRoot && tag instanceof String && ((String) tag).startsWith("layout")) {
            index = tagIndex((String) tag);
        } else if (tag instanceof String && ((String) tag).startsWith("binding_")) {
            index = tagIndex((String) tag);
        } else if (viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && index < bindings.length && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }

    private static int tagIndex(String tag) {
        // The suffix is parsed without the library's numeric check, so a "layout" tag without a
        // numeric "_N" suffix throws NumberFormatException here.
        return Integer.parseInt(tag.substring(tag.lastIndexOf('_') + 1));
    }

    /** The layouts a binding includes (no layout of the app includes one in a data binding). */
    public static class IncludedLayouts {
    }
}
