/*
 * Binds the item_micro_app_list layout, a ConstraintLayout holding a RecyclerView and a title
 * TextView. The inflate overloads build the view tree and pass it to bind, which looks up both
 * children by id and fails on the first one missing. Only references are stored here; no adapter
 * or layout manager is set on the RecyclerView.
 */
package org.calnelor.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.calnelor.messenger.R;

public final class ItemMicroAppListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvTitle;

  private ItemMicroAppListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMicroAppListBinding inflate(@NonNull LayoutInflater inflater) {
    // The result has no parent and is not attached, so the caller must add getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMicroAppListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, and the false stops the inflater from attaching.
    // Attaching happens below only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_micro_app_list, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMicroAppListBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // This is reached only after both children are found. A root that is not a ConstraintLayout
      // throws ClassCastException.
      return new ItemMicroAppListBinding((ConstraintLayout) rootView, recyclerView, tvTitle);
    }
    // For example, if recyclerView is found but tvTitle is missing, id was last set to
    // R.id.tvTitle, and that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
