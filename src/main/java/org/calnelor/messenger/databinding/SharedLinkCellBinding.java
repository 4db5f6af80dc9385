/*
 * Holds typed references to the shared_link_cell layout: a FrameLayout root containing a
 * DrawerAvatarAIMCell with the ID avatar. bind finds the avatar child and reuses the root itself
 * as the frameLayout field. The only way bind can fail on a FrameLayout root is a missing avatar.
 */
package org.calnelor.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.calnelor.messenger.R;
import org.calnelor.ui.Cells.DrawerAvatarAIMCell;

public final class SharedLinkCellBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * A custom cell view from the app's UI package, found by ID inside the root.
     */
    @NonNull
    public final DrawerAvatarAIMCell avatar;

    /**
     * Refers to the same object as the root, since bind assigns the bound view itself rather than
     * looking up a child.
     */
    @NonNull
    public final FrameLayout frameLayout;

    private SharedLinkCellBinding(@NonNull FrameLayout rootView,
            @NonNull DrawerAvatarAIMCell avatar, @NonNull FrameLayout frameLayout) {
      this.rootView = rootView;
      this.avatar = avatar;
      this.frameLayout = frameLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static SharedLinkCellBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
    }

    @NonNull
    public static SharedLinkCellBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
      // The inflater is given false so it returns the FrameLayout root that bind casts, and
      // addView below does any attaching.
      View root = inflater.inflate(R.layout.shared_link_cell, parent, false);
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    @NonNull
    public static SharedLinkCellBinding bind(@NonNull View rootView) {
      int id;
      missingId: {
        id = R.id.avatar;
        DrawerAvatarAIMCell avatar = ViewBindings.findChildViewById(rootView, id);
        if (avatar == null) {
          break missingId;
        }

        // No lookup is needed here, so this step cannot fail on a missing ID. A root that is not a
        // FrameLayout throws a ClassCastException.
        FrameLayout frameLayout = (FrameLayout) rootView;

        return new SharedLinkCellBinding((FrameLayout) rootView, avatar, frameLayout);
      }
      // Only reached when avatar is absent, so the message always names that ID.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
