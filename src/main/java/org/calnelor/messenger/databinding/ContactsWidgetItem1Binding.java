/*
 * Gives typed access to the first contacts widget item layout: a FrameLayout root holding an
 * avatar image, a badge text on its own background frame, and a label text. inflate builds the
 * view tree and hands its root to bind. bind casts the root first, then resolves the four children
 * in order. Any child that cannot be found stops the binding with a NullPointerException naming
 * its id, so an instance exists only when every field is set.
 */
package org.calnelor.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.calnelor.messenger.R;

/**
 * A view container for the 'contacts_widget_item_1' Android layout resource file.
 */
@SuppressWarnings("PMD")
public final class ContactsWidgetItem1Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The root view itself, the same object getRoot returns.
   */
  @NonNull
  public final FrameLayout contactsWidgetItem1;

  @NonNull
  public final ImageView contactsWidgetItemAvatar1;

  @NonNull
  public final TextView contactsWidgetItemBadge1;

  /**
   * A container separate from the badge text. It has its own id and is resolved separately.
   */
  @NonNull
  public final FrameLayout contactsWidgetItemBadgeBg1;

  @NonNull
  public final TextView contactsWidgetItemText1;

  private ContactsWidgetItem1Binding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout contactsWidgetItem1, @NonNull ImageView contactsWidgetItemAvatar1,
      @NonNull TextView contactsWidgetItemBadge1, @NonNull FrameLayout contactsWidgetItemBadgeBg1,
      @NonNull TextView contactsWidgetItemText1) {
    this.rootView = rootView;
    this.contactsWidgetItem1 = contactsWidgetItem1;
    this.contactsWidgetItemAvatar1 = contactsWidgetItemAvatar1;
    this.contactsWidgetItemBadge1 = contactsWidgetItemBadge1;
    this.contactsWidgetItemBadgeBg1 = contactsWidgetItemBadgeBg1;
    this.contactsWidgetItemText1 = contactsWidgetItemText1;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactsWidgetItem1Binding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the root is neither attached nor given a parent's layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactsWidgetItem1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here. Attaching happens through addView
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.contacts_widget_item_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactsWidgetItem1Binding bind(@NonNull View rootView) {
    // The cast comes before any lookup, so a root of the wrong type fails with ClassCastException
    // even when all children exist.
    FrameLayout contactsWidgetItem1 = (FrameLayout) rootView;

    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    missingId: {
      id = R.id.contacts_widget_item_avatar1;
      // The lookup's return type is taken from the declared variable. A view with this id that is
      // not an ImageView causes a cast failure, not the missing-id path.
      ImageView contactsWidgetItemAvatar1 = ViewBindings.findChildViewById(rootView, id);
      if (contactsWidgetItemAvatar1 == null) {
        break missingId;
      }

      id = R.id.contacts_widget_item_badge1;
      TextView contactsWidgetItemBadge1 = ViewBindings.findChildViewById(rootView, id);
      if (contactsWidgetItemBadge1 == null) {
        break missingId;
      }

      id = R.id.contacts_widget_item_badge_bg1;
      FrameLayout contactsWidgetItemBadgeBg1 = ViewBindings.findChildViewById(rootView, id);
      if (contactsWidgetItemBadgeBg1 == null) {
        break missingId;
      }

      id = R.id.contacts_widget_item_text1;
      TextView contactsWidgetItemText1 = ViewBindings.findChildViewById(rootView, id);
      if (contactsWidgetItemText1 == null) {
        break missingId;
      }

      return new ContactsWidgetItem1Binding((FrameLayout) rootView, contactsWidgetItem1,
          contactsWidgetItemAvatar1, contactsWidgetItemBadge1, contactsWidgetItemBadgeBg1,
          contactsWidgetItemText1);
    }
    // For example, if only badge_bg1 is absent, lookup stops there with id equal to
    // R.id.contacts_widget_item_badge_bg1. text1 is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
