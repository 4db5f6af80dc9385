/*
 * Wraps the contacts_widget_item layout, whose LinearLayout root is the only view it exposes.
 * There are no child lookups, so bind only checks for null and casts.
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
 * A view container for the 'contacts_widget_item' Android layout resource file.
 */
@SuppressWarnings("PMD")
public final class ContactsWidgetItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The root itself; it always refers to the same object as rootView.
   */
  @NonNull
  public final LinearLayout contactsWidgetItem;

  private ContactsWidgetItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contactsWidgetItem) {
    this.rootView = rootView;
    this.contactsWidgetItem = contactsWidgetItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates view.
   */
  @NonNull
  public static ContactsWidgetItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates view and optionally attaches it to the parent view.
   */
  @NonNull
  public static ContactsWidgetItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params; the root stays detached unless attachToParent is
    // true.
    View root = inflater.inflate(R.layout.contacts_widget_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the given View returning the new instance.
   */
  @NonNull
  public static ContactsWidgetItemBinding bind(@NonNull View rootView) {
    // Nothing else touches rootView before the cast, and casting null succeeds in Java. Without
    // this check a null root would yield an instance holding null.
    if (rootView == null) {
        throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout throws ClassCastException here.
    LinearLayout contactsWidgetItem = (LinearLayout) rootView;

    return new ContactsWidgetItemBinding((LinearLayout) rootView, contactsWidgetItem);
  }
}
