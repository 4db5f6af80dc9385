/*
 * Holds typed references to the views of the shortcut_widget_item layout: a FrameLayout root plus
 * avatar, badge, message, text and time views and a FrameLayout divider. bind takes the root
 * itself as shortcutWidgetItem, then looks up the five children and the divider. Either all six
 * are found and an instance is returned, or it throws naming the first missing ID. getRoot and
 * shortcutWidgetItem therefore return the same view.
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

public final class ShortcutWidgetItemBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Not a child lookup but the bound root itself, assigned before any ID checks.
     */
    @NonNull
    public final FrameLayout shortcutWidgetItem;

    @NonNull
    public final ImageView shortcutWidgetItemAvatar;

    @NonNull
    public final TextView shortcutWidgetItemBadge;

    /**
     * Declared as a FrameLayout, so the divider element in the layout must be a FrameLayout or the
     * lookup's typed result fails when assigned.
     */
    @NonNull
    public final FrameLayout shortcutWidgetItemDivider;

    @NonNull
    public final TextView shortcutWidgetItemMessage;

    @NonNull
    public final TextView shortcutWidgetItemText;

    @NonNull
    public final TextView shortcutWidgetItemTime;

    /**
     * Private, so callers reach it only through bind, after the root cast and all six lookups have
     * succeeded.
     */
    private ShortcutWidgetItemBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout shortcutWidgetItem, @NonNull ImageView shortcutWidgetItemAvatar,
            @NonNull TextView shortcutWidgetItemBadge, @NonNull FrameLayout shortcutWidgetItemDivider,
            @NonNull TextView shortcutWidgetItemMessage, @NonNull TextView shortcutWidgetItemText,
            @NonNull TextView shortcutWidgetItemTime) {
      this.rootView = rootView;
      this.shortcutWidgetItem = shortcutWidgetItem;
      this.shortcutWidgetItemAvatar = shortcutWidgetItemAvatar;
      this.shortcutWidgetItemBadge = shortcutWidgetItemBadge;
      this.shortcutWidgetItemDivider = shortcutWidgetItemDivider;
      this.shortcutWidgetItemMessage = shortcutWidgetItemMessage;
      this.shortcutWidgetItemText = shortcutWidgetItemText;
      this.shortcutWidgetItemTime = shortcutWidgetItemTime;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
      return rootView;
    }

    /**
     * Inflates without a parent, so the root has no container layout params and is not attached.
     */
    @NonNull
    public static ShortcutWidgetItemBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
    }

    @NonNull
    public static ShortcutWidgetItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
      // With attachToRoot false, the inflater returns the item's FrameLayout root rather than the
      // parent, which is what bind expects.
      View root = inflater.inflate(R.layout.shortcut_widget_item, parent, false);
      // Requesting attachment requires a non-null parent, since addView is called on it with no
      // check.
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    /**
     * Binds the root first, then checks the six children in a fixed order and stops at the first
     * absent one.
     */
    @NonNull
    public static ShortcutWidgetItemBinding bind(@NonNull View rootView) {
      int id;
      missingId: {
        // The cast happens before any lookup, so a root of the wrong type throws a
        // ClassCastException even if every child exists.
        FrameLayout shortcutWidgetItem = (FrameLayout) rootView;

        // From here on, id tracks the lookup in progress, so a break leaves it naming the failed
        // view.
        id = R.id.shortcut_widget_item_avatar;
        ImageView shortcutWidgetItemAvatar = ViewBindings.findChildViewById(rootView, id);
        if (shortcutWidgetItemAvatar == null) {
          break missingId;
        }

        id = R.id.shortcut_widget_item_badge;
        TextView shortcutWidgetItemBadge = ViewBindings.findChildViewById(rootView, id);
        if (shortcutWidgetItemBadge == null) {
          break missingId;
        }

        id = R.id.shortcut_widget_item_divider;
        FrameLayout shortcutWidgetItemDivider = ViewBindings.findChildViewById(rootView, id);
        if (shortcutWidgetItemDivider == null) {
          break missingId;
        }

        id = R.id.shortcut_widget_item_message;
        TextView shortcutWidgetItemMessage = ViewBindings.findChildViewById(rootView, id);
        if (shortcutWidgetItemMessage == null) {
          break missingId;
        }

        id = R.id.shortcut_widget_item_text;
        TextView shortcutWidgetItemText = ViewBindings.findChildViewById(rootView, id);
        if (shortcutWidgetItemText == null) {
          break missingId;
        }

        id = R.id.shortcut_widget_item_time;
        TextView shortcutWidgetItemTime = ViewBindings.findChildViewById(rootView, id);
        if (shortcutWidgetItemTime == null) {
          break missingId;
        }

        // The root is cast again for the private root field, which ends up the same object as
        // shortcutWidgetItem.
        return new ShortcutWidgetItemBinding((FrameLayout) rootView, shortcutWidgetItem,
            shortcutWidgetItemAvatar, shortcutWidgetItemBadge, shortcutWidgetItemDivider,
            shortcutWidgetItemMessage, shortcutWidgetItemText, shortcutWidgetItemTime);
      }
      // For example, if shortcut_widget_item_divider is missing, the avatar and badge lookups
      // succeed first. id is the divider's ID when the break runs, so the message names it, and
      // message, text and time are never checked.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
