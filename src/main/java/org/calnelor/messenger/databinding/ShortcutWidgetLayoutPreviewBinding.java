/*
 * Wraps the shortcut_widget_layout_preview layout, whose only bound view is its LinearLayout root,
 * since there are no child fields. inflate builds the tree and passes it to bind. bind checks the
 * root for null and casts it, so an instance needs no ID lookups.
 */
package org.calnelor.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import org.calnelor.messenger.R;

public final class ShortcutWidgetLayoutPreviewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private ShortcutWidgetLayoutPreviewBinding(@NonNull LinearLayout rootView) {
      this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static ShortcutWidgetLayoutPreviewBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
    }

    @NonNull
    public static ShortcutWidgetLayoutPreviewBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
      // Passing false makes the inflater return the preview's root rather than the parent, so bind
      // casts the right view.
      View root = inflater.inflate(R.layout.shortcut_widget_layout_preview, parent, false);
      // Asking for attachment with a null parent fails at addView.
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    @NonNull
    public static ShortcutWidgetLayoutPreviewBinding bind(@NonNull View rootView) {
      // A null root fails here with a NullPointerException whose message is "rootView", before the
      // cast is reached.
      if (rootView == null) {
        throw new NullPointerException("rootView");
      }

      // Throws a ClassCastException if the view is not a LinearLayout; there is no ID to report,
      // so no missing-view message exists.
      return new ShortcutWidgetLayoutPreviewBinding((LinearLayout) rootView);
    }
}
