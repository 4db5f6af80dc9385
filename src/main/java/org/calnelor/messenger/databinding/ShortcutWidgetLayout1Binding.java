/*
 * Holds typed references to the shortcut_widget_layout_1 layout: a LinearLayout root containing a
 * TextView empty_view and a ListView list_view. inflate builds the tree and passes it to bind.
 * bind finds both children or throws naming the first one missing, so an instance always has both
 * fields set.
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

public final class ShortcutWidgetLayout1Binding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView emptyView;

    @NonNull
    public final ListView listView;

    /**
     * Private, so only bind creates instances, and only after both lookups have returned views.
     */
    private ShortcutWidgetLayout1Binding(@NonNull LinearLayout rootView, @NonNull TextView emptyView,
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
     * Inflates with no parent, leaving the root without container layout params and unattached.
     */
    @NonNull
    public static ShortcutWidgetLayout1Binding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
    }

    @NonNull
    public static ShortcutWidgetLayout1Binding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
      // Passing false makes the inflater return this layout's LinearLayout root rather than the
      // parent, which bind needs.
      View root = inflater.inflate(R.layout.shortcut_widget_layout_1, parent, false);
      // A null parent combined with attachToParent true fails at addView.
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    /**
     * Looks up empty_view first and list_view second.
     */
    @NonNull
    public static ShortcutWidgetLayout1Binding bind(@NonNull View rootView) {
      int id;
      // A break jumps straight to the error lines, skipping the return, and id still holds the ID
      // being looked up.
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

        // A root that is not a LinearLayout throws a ClassCastException here even after both
        // lookups succeed.
        return new ShortcutWidgetLayout1Binding((LinearLayout) rootView, emptyView, listView);
      }
      // For example, if empty_view exists but list_view does not, id is list_view when the break
      // runs, and the message ends with that ID's full resource name.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
