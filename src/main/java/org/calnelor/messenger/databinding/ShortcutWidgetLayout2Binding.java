/*
 * Holds typed references to the shortcut_widget_layout_2 layout: a LinearLayout root with a
 * TextView empty_view and a ListView list_view. inflate creates the tree and hands its root to
 * bind. bind returns an instance only when both children are found, and otherwise throws with the
 * missing ID's name.
 */
package org.calnelor.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.calnelor.messenger.R;

public final class ShortcutWidgetLayout2Binding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView emptyView;

    @NonNull
    public final ListView listView;

    /**
     * Private, so every instance comes from bind with both lookups already successful.
     */
    private ShortcutWidgetLayout2Binding(@NonNull LinearLayout rootView, @NonNull TextView emptyView,
            @NonNull ListView listView) {
      this.rootView = rootView;
      this.emptyView = emptyView;
      this.listView = listView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
      return rootView;
    }

    /**
     * Inflates detached and without a parent, so no container supplies layout params.
     */
    @NonNull
    public static ShortcutWidgetLayout2Binding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
    }

    @NonNull
    public static ShortcutWidgetLayout2Binding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
      // attachToRoot is false so the inflater returns this layout's root, which bind casts and
      // searches.
      View root = inflater.inflate(R.layout.shortcut_widget_layout_2, parent, false);
      // Attaching requires a non-null parent, since addView is called on it directly.
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    /**
     * Checks empty_view, then list_view, and stops at the first that is absent.
     */
    @NonNull
    public static ShortcutWidgetLayout2Binding bind(@NonNull View rootView) {
      int id;
      // Each break skips the return and lands on the error lines, where id names the failed
      // lookup.
      missingId: {
        id = R.id.empty_view;
        TextView emptyView = ViewBindings.findChildViewById(rootView, id);
        if (emptyView == null) {
          break missingId;
        }

        id = R.id.list_view;
        ListView listView = ViewBindings.findChildViewById(rootView, id);
        if (listView == null) {
          break missingId;
        }

        // Requires the bound view to be a LinearLayout; any other root throws a
        // ClassCastException.
        return new ShortcutWidgetLayout2Binding((LinearLayout) rootView, emptyView, listView);
      }
      // For example, if empty_view is missing, the break happens before list_view is looked up, so
      // only empty_view is named even if both are absent.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
