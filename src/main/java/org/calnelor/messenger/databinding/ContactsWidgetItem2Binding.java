/*
 * Gives typed access to the second contacts widget item layout, whose views mirror the first item
 * but use ids suffixed with 2. The root is a FrameLayout with an avatar image, a badge text inside
 * a badge background frame, and a label text. Both inflate overloads inflate the layout and pass
 * the root to bind. bind resolves each child by id in a fixed order and throws at the first one
 * absent.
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
 * A view container for the 'contacts_widget_item_2' Android layout resource file.
 */
@SuppressWarnings("PMD")
public final class ContactsWidgetItem2Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Not looked up: bind assigns the root itself here, so it always equals getRoot.
   */
  @NonNull
  public final FrameLayout contactsWidgetItem2;

  @NonNull
  public final ImageView contactsWidgetItemAvatar2;

  /**
   * Resolved before badge_bg2, so if both are absent the error names this one.
   */
  @NonNull
  public final TextView contactsWidgetItemBadge2;

  @NonNull
  public final FrameLayout contactsWidgetItemBadgeBg2;

  @NonNull
  public final TextView contactsWidgetItemText2;

  private ContactsWidgetItem2Binding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout contactsWidgetItem2, @NonNull ImageView contactsWidgetItemAvatar2,
      @NonNull TextView contactsWidgetItemBadge2, @NonNull FrameLayout contactsWidgetItemBadgeBg2,
      @NonNull TextView contactsWidgetItemText2) {
    this.rootView = rootView;
    this.contactsWidgetItem2 = contactsWidgetItem2;
    this.contactsWidgetItemAvatar2 = contactsWidgetItemAvatar2;
    this.contactsWidgetItemBadge2 = contactsWidgetItemBadge2;
    this.contactsWidgetItemBadgeBg2 = contactsWidgetItemBadgeBg2;
    this.contactsWidgetItemText2 = contactsWidgetItemText2;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactsWidgetItem2Binding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactsWidgetItem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root stays detached after inflation, even when a parent is given; addView below attaches
    // it only on request.
    View root = inflater.inflate(R.layout.contacts_widget_item_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactsWidgetItem2Binding bind(@NonNull View rootView) {
    // Casting the root up front means a non-FrameLayout root fails with ClassCastException before
    // any child is checked.
    FrameLayout contactsWidgetItem2 = (FrameLayout) rootView;

    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    // Breaking out of this block skips the constructor, and id still holds the child that was not
    // found.
    missingId: {
      id = R.id.contacts_widget_item_avatar2;
      ImageView contactsWidgetItemAvatar2 = ViewBindings.findChildViewById(rootView, id);
      if (contactsWidgetItemAvatar2 == null) {
        break missingId;
      }

      id = R.id.contacts_widget_item_badge2;
      TextView contactsWidgetItemBadge2 = ViewBindings.findChildViewById(rootView, id);
      if (contactsWidgetItemBadge2 == null) {
        break missingId;
      }

      id = R.id.contacts_widget_item_badge_bg2;
      FrameLayout contactsWidgetItemBadgeBg2 = ViewBindings.findChildViewById(rootView, id);
      if (contactsWidgetItemBadgeBg2 == null) {
        break missingId;
      }

      id = R.id.contacts_widget_item_text2;
      TextView contactsWidgetItemText2 = ViewBindings.findChildViewById(rootView, id);
      if (contactsWidgetItemText2 == null) {
        break missingId;
      }

      return new ContactsWidgetItem2Binding((FrameLayout) rootView, contactsWidgetItem2,
          contactsWidgetItemAvatar2, contactsWidgetItemBadge2, contactsWidgetItemBadgeBg2,
          contactsWidgetItemText2);
    }
    // If avatar2 is absent, the very first lookup breaks with id equal to
    // R.id.contacts_widget_item_avatar2, and no other child is examined.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
