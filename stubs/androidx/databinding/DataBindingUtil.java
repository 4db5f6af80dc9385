// Stand-in for androidx.databinding.DataBindingUtil (the data-binding runtime, which no registry
// serves): inflates a data-binding layout and hands its root to the generated binding class,
// which DataBinderMapperImpl finds; bind(view) finds the layout from the root's
// "layout/name_0" tag, as the data-binding compiler marks it.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {
    private static int sBindingKey;

    private DataBindingUtil() {
    }

    /** No default component is set by the app. */
    public static DataBindingComponent getDefaultComponent() {
        // There is no setDefaultComponent here, so this always returns null. The library returns
        // the component last set.
        return null;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, getDefaultComponent());
    }

    static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent, DataBindingComponent component) {
        boolean added = parent != null && attachToParent;
        int start = added ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        // Only the first added view is bound. The library binds every added root, since a merge
        // layout can add several.
        View root = added ? parent.getChildAt(start) : view;
        return bind(component, root, layoutId);
    }

    public static <T extends ViewDataBinding> T bind(View root) {
        ViewDataBinding binding = ViewDataBinding.getBinding(root);
        if (binding == null) {
            Object tag = root.getTag();
            if (!(tag instanceof String) || !((String) tag).startsWith("layout/")) {
                throw new IllegalArgumentException("View is not a binding layout");
            }
            String name = (String) tag;
            name = name.substring("layout/".length(), name.lastIndexOf('_'));
            binding = DataBinderMapperImpl.getDataBinder(getDefaultComponent(), root, name);
        }
        @SuppressWarnings("unchecked")
        T result = (T) binding;
        return result;
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent component, View root, int layoutId) {
        ViewDataBinding binding = ViewDataBinding.getBinding(root);
        if (binding == null) {
            String name = root.getResources().getResourceEntryName(layoutId);
            binding = DataBinderMapperImpl.getDataBinder(component, root, name);
        }
        return (T) binding;
    }

    /** The key of the view tag holding a root's binding: the app's R.id.dataBinding. */
    static int bindingKey(View view) {
        if (sBindingKey == 0) {
            sBindingKey = view.getResources().getIdentifier("dataBinding", "id",
                    view.getContext().getPackageName());
        }
        return sBindingKey;
    }
}
