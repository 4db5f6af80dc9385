/*
 * Holds typed references to the shortcut_widget_layout_4 layout: a LinearLayout root with a
 * TextView empty_view and a ListView list_view. inflate creates the views and passes the root to
 * bind. bind returns a populated instance when both children exist, and otherwise throws naming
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

public final class ShortcutWidgetLayout4Binding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView emptyView;

    @NonNull
    public final ListView listView;

    /**
     * Private, so instances exist only after bind has found both children.
     */
    private ShortcutWidgetLayout4Binding(@NonNull LinearLayout rootView, @NonNull TextView emptyView,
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
     * Inflates detached, with no parent to provide layout params.
     */
    @NonNull
    public static ShortcutWidgetLayout4Binding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
    }

    @NonNull
    public static ShortcutWidgetLayout4Binding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
      // With attachToRoot false, the inflater returns this layout's root instead of the parent, so
      // bind receives the LinearLayout it casts.
      View root = inflater.inflate(R.layout.shortcut_widget_layout_4, parent, false);
      // Attachment needs a non-null parent, since addView is called on it directly.
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    /**
     * Looks up the two children in a fixed order, empty_view first, and stops at the first
     * failure.
     */
    @NonNull
    public static ShortcutWidgetLayout4Binding bind(@NonNull View rootView) {
      int id;
      // Any break leaves this block without reaching the return, so only a failed lookup gets to
      // the error lines.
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

        // A root of any type other than LinearLayout throws a ClassCastException here.
        return new ShortcutWidgetLayout4Binding((LinearLayout) rootView, emptyView, listView);
      }
      // For example, if empty_view is missing, id still holds it at the break, so the message
      // names empty_view and list_view is not checked.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
