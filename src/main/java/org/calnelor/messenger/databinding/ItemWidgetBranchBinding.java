/*
 * Wraps the item_widget_branch layout: a ConstraintLayout root and six required children, which
 * are four ImageViews and two TextViews. A binding comes from bind, either directly on an existing
 * view or through inflate, which inflates the layout and then calls bind. bind looks up the
 * children in a fixed order and stops at the first one that is absent, so a binding is only built
 * when all six are present. The view set and the lookup order match the leaf and root item
 * bindings.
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

public final class ItemWidgetBranchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView: bind obtains it by casting the root, not by an id lookup. If the root
   * is not a ConstraintLayout, that cast fails with ClassCastException before any child is
   * searched.
   */
  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final ImageView ivBranch;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final TextView tvItemName;

  @NonNull
  public final TextView tvName;

  private ItemWidgetBranchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clRoot, @NonNull ImageView ivBranch, @NonNull ImageView ivCheck,
      @NonNull ImageView ivIcon, @NonNull ImageView ivMore, @NonNull TextView tvItemName,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.clRoot = clRoot;
    this.ivBranch = ivBranch;
    this.ivCheck = ivCheck;
    this.ivIcon = ivIcon;
    this.ivMore = ivMore;
    this.tvItemName = tvItemName;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWidgetBranchBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attach, so the returned root is detached and
    // has no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWidgetBranchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached and added below only when attachToParent is true. In
    // that case parent must be non-null.
    View root = inflater.inflate(R.layout.item_widget_branch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWidgetBranchBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required child view that is missing.
    int id;
    missingId: {
      ConstraintLayout clRoot = (ConstraintLayout) rootView;

      // Children are checked in this order. When more than one is absent, only the earliest one in
      // the sequence is reported.
      id = R.id.ivBranch;
      ImageView ivBranch = ViewBindings.findChildViewById(rootView, id);
      if (ivBranch == null) {
        break missingId;
      }

      id = R.id.ivCheck;
      ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ivMore;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.tvItemName;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new ItemWidgetBranchBinding((ConstraintLayout) rootView, clRoot, ivBranch, ivCheck,
          ivIcon, ivMore, tvItemName, tvName);
    }
    // Example: with ivBranch and ivCheck present but ivIcon absent, the block is left at the
    // ivIcon check, so the message names R.id.ivIcon. The checks after it never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
