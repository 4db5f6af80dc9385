/*
 * Gives typed access to the fourth contacts widget list layout: a LinearLayout root with an
 * emptyView TextView and a ListView. Both inflate overloads inflate the layout and hand the root
 * to bind. bind resolves empty_view and then list_view by id, and only a root containing both
 * yields an instance. Otherwise the first absent id is reported in a NullPointerException.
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

/**
 * A view container for the 'contacts_widget_layout_4' Android layout resource file.
 */
@SuppressWarnings("PMD")
public final class ContactsWidgetLayout4Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Checked first in bind; its absence stops binding before listView is searched.
   */
  @NonNull
  public final TextView emptyView;

  @NonNull
  public final ListView listView;

  private ContactsWidgetLayout4Binding(@NonNull LinearLayout rootView,
      @NonNull TextView emptyView, @NonNull ListView listView) {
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
   * Inflates view.
   */
  @NonNull
  public static ContactsWidgetLayout4Binding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates view and optionally attaches it to the parent view.
   */
  @NonNull
  public static ContactsWidgetLayout4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and then calling addView lets the root get the parent's layout params
    // without being attached during inflation.
    View root = inflater.inflate(R.layout.contacts_widget_layout_4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the given View returning the new instance.
   */
  @NonNull
  public static ContactsWidgetLayout4Binding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    // The labelled block gives every failed lookup one shared exit, with id still naming the child
    // that was sought.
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

      // Reached only when both lookups succeed; the root is cast here and must be a LinearLayout.
      return new ContactsWidgetLayout4Binding((LinearLayout) rootView, emptyView, listView);
    }
    // For example, a layout lacking both children breaks on empty_view, so list_view is never
    // looked up or reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
