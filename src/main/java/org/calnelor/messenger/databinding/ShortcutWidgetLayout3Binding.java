/*
 * Holds typed references to the shortcut_widget_layout_3 layout: a LinearLayout root containing a
 * TextView empty_view and a ListView list_view. inflate builds the tree and hands the root to
 * bind. bind either finds both children and returns an instance, or throws with the full name of
 * the first missing ID.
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

public final class ShortcutWidgetLayout3Binding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView emptyView;

    @NonNull
    public final ListView listView;

    /**
     * Reached only from bind once both children have been found, so neither field is ever null.
     */
    private ShortcutWidgetLayout3Binding(@NonNull LinearLayout rootView, @NonNull TextView emptyView,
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
     * Inflates with no parent, so the root is unattached and lacks container layout params.
     */
    @NonNull
    public static ShortcutWidgetLayout3Binding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
    }

    @NonNull
    public static ShortcutWidgetLayout3Binding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
      // Passing false returns the layout's own LinearLayout root rather than the parent, which is
      // what bind casts.
      View root = inflater.inflate(R.layout.shortcut_widget_layout_3, parent, false);
      // A true attachToParent needs a non-null parent, because addView is called on it unchecked.
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    /**
     * Looks up empty_view, then list_view, and aborts at the first missing one.
     */
    @NonNull
    public static ShortcutWidgetLayout3Binding bind(@NonNull View rootView) {
      int id;
      // A break skips the return; id keeps the ID being looked up so the error lines can name it.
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

        // The cast throws a ClassCastException if the bound view is not a LinearLayout.
        return new ShortcutWidgetLayout3Binding((LinearLayout) rootView, emptyView, listView);
      }
      // For example, with list_view absent and empty_view present, id equals list_view at the
      // break, and the message ends with that ID's full resource name.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
