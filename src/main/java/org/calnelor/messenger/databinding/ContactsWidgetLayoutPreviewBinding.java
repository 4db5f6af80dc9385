/*
 * Wraps the contacts_widget_layout_preview layout, exposing only its LinearLayout root. No child
 * lookups are made, so bind only rejects a null root and casts it.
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

/**
 * A view container for the 'contacts_widget_layout_preview' Android layout resource file.
 */
@SuppressWarnings("PMD")
public final class ContactsWidgetLayoutPreviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ContactsWidgetLayoutPreviewBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactsWidgetLayoutPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactsWidgetLayoutPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout params; addView attaches the root when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.contacts_widget_layout_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactsWidgetLayoutPreviewBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass the cast, since casting null succeeds in Java, and
    // the instance would hold null.
    if (rootView == null) {
        throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout throws ClassCastException here.
    return new ContactsWidgetLayoutPreviewBinding((LinearLayout) rootView);
  }
}
