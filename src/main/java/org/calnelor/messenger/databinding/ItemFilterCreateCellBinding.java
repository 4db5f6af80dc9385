/*
 * Wraps the inflated item_filter_create_cell layout and keeps direct references to its delete
 * button, its two guidelines and its name label, so callers do no further view lookups. Both
 * inflate overloads end in bind, which resolves every child once and builds the immutable binding.
 * bind can also be called on a view that was inflated elsewhere. The root ConstraintLayout is
 * exposed twice, through getRoot and through clRoot, and both hold the same object.
 */
package org.calnelor.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.calnelor.messenger.R;

public final class ItemFilterCreateCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button cbDelete;

  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final Guideline guideLineLeft;

  @NonNull
  public final Guideline guideLineRight;

  @NonNull
  public final TextView tvName;

  private ItemFilterCreateCellBinding(@NonNull ConstraintLayout rootView, @NonNull Button cbDelete,
      @NonNull ConstraintLayout clRoot, @NonNull Guideline guideLineLeft,
      @NonNull Guideline guideLineRight, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.cbDelete = cbDelete;
    this.clRoot = clRoot;
    this.guideLineLeft = guideLineLeft;
    this.guideLineRight = guideLineRight;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFilterCreateCellBinding inflate(@NonNull LayoutInflater inflater) {
    // A binding made here is detached, and the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFilterCreateCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params from it. The false stops the inflater
    // from attaching, so attaching happens below and only on request.
    View root = inflater.inflate(R.layout.item_filter_create_cell, parent, false);
    if (attachToParent) {
      // If parent is null while attachToParent is true, this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFilterCreateCellBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.cbDelete;
      Button cbDelete = ViewBindings.findChildViewById(rootView, id);
      if (cbDelete == null) {
        break missingId;
      }

      // The root itself is clRoot, so no lookup is needed. A root that is not a ConstraintLayout
      // throws ClassCastException here.
      ConstraintLayout clRoot = (ConstraintLayout) rootView;

      id = R.id.guideLineLeft;
      Guideline guideLineLeft = ViewBindings.findChildViewById(rootView, id);
      if (guideLineLeft == null) {
        break missingId;
      }

      id = R.id.guideLineRight;
      Guideline guideLineRight = ViewBindings.findChildViewById(rootView, id);
      if (guideLineRight == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new ItemFilterCreateCellBinding((ConstraintLayout) rootView, cbDelete, clRoot,
          guideLineLeft, guideLineRight, tvName);
    }
    // id still holds the value set just before the failed lookup. For example, if cbDelete is
    // found but guideLineLeft is not, the message names guideLineLeft, and the two later lookups
    // never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
