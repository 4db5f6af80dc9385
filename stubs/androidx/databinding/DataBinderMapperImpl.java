// Stand-in for the DataBinderMapperImpl that the data-binding compiler generates for the app:
// finds the binding of a layout by the compiler's naming (layout_name -> LayoutNameBindingImpl in
// org.calnelor.messenger.databinding) and checks the root's "layout/layout_name_0" tag.
package androidx.databinding;

import android.view.View;

import java.lang.reflect.InvocationTargetException;

class DataBinderMapperImpl {
    private static final String PACKAGE = "org.calnelor.messenger.databinding.";

    private DataBinderMapperImpl() {
    }

    static ViewDataBinding getDataBinder(DataBindingComponent component, View root, String layoutName) {
        Object tag = root.getTag();
        if (!("layout/" + layoutName + "_0").equals(tag)) {
            throw new IllegalArgumentException("The tag for " + layoutName + " is invalid. Received: " + tag);
        }
        StringBuilder name = new StringBuilder(PACKAGE);
        // The binding class name is derived by reflection, so item_chat_row gives
        // ItemChatRowBindingImpl. The generated mapper instead picks the class by layout id.
        for (String part : layoutName.split("_")) {
            if (!part.isEmpty()) {
                name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        name.append("BindingImpl");
        try {
            return (ViewDataBinding) Class.forName(name.toString())
                    .getConstructor(DataBindingComponent.class, View.class)
                    .newInstance(component, root);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                    : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No binding for layout " + layoutName, e);
        }
    }
}
