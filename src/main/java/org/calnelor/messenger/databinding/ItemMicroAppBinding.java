/*
 * Binds the item_micro_app layout, a ConstraintLayout holding a cover ImageView and a name
 * TextView. Every inflate call ends in bind, which resolves the two children by id in a fixed
 * order and either returns a binding with both set or throws. Loading the cover image and text is
 * left to the caller.
 */
package org.calnelor.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.calnelor.messenger.R;

public final class ItemMicroAppBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final TextView tvName;

  private ItemMicroAppBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivCover,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMicroAppBinding inflate(@NonNull LayoutInflater inflater) {
    // The binding is detached, and no parent layout params are applied to its root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMicroAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params while the inflater is told not to attach. The explicit
    // addView below is the only attach path.
    View root = inflater.inflate(R.layout.item_micro_app, parent, false);
    if (attachToParent) {
      // This fails with NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMicroAppBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.ivCover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The root cast comes after the lookups, so a root of the wrong type throws
      // ClassCastException rather than the missing-view error.
      return new ItemMicroAppBinding((ConstraintLayout) rootView, ivCover, tvName);
    }
    // If ivCover is found but tvName is not, id still holds R.id.tvName, so the message names
    // tvName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
