/*
 * Binds the item_group_user_avatar layout, a RelativeLayout holding one FrameLayout named
 * layoutImage. Both inflate paths finish in bind, which looks up that single child and then stores
 * the root a second time as the field root. getRoot and root therefore return the same
 * RelativeLayout.
 */
package org.calnelor.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.calnelor.messenger.R;

public final class ItemGroupUserAvatarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout layoutImage;

  @NonNull
  public final RelativeLayout root;

  private ItemGroupUserAvatarBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout layoutImage, @NonNull RelativeLayout root) {
    this.rootView = rootView;
    this.layoutImage = layoutImage;
    this.root = root;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupUserAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    // The result is detached, with no parent layout params applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupUserAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching is done explicitly below.
    View root = inflater.inflate(R.layout.item_group_user_avatar, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupUserAvatarBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.layoutImage;
      FrameLayout layoutImage = ViewBindings.findChildViewById(rootView, id);
      if (layoutImage == null) {
        break missingId;
      }

      // This is a cast of the root, not a lookup, so it cannot fail the missing-view check. A root
      // of another type throws ClassCastException.
      RelativeLayout root = (RelativeLayout) rootView;

      return new ItemGroupUserAvatarBinding((RelativeLayout) rootView, layoutImage, root);
    }
    // Only layoutImage can reach here, so the message always names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
