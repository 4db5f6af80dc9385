/*
 * Wraps the inflated item_filter_setup_cell layout and holds typed references to its nine
 * children: a delete button, an edit Group, two guidelines, edit and more icons, name and number
 * labels, and a line view. Inflating always goes through bind, which looks up each child once in a
 * fixed order and fails on the first one missing. clRoot and getRoot return the same
 * ConstraintLayout. All fields are final, so a binding stays tied to the view tree it was built
 * from and is never re-pointed.
 */
package org.calnelor.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.calnelor.messenger.R;

public final class ItemFilterSetupCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button cbDelete;

  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final Group groupEdit;

  @NonNull
  public final Guideline guideLineLeft;

  @NonNull
  public final Guideline guideLineRight;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNumber;

  @NonNull
  public final View vLine;

  private ItemFilterSetupCellBinding(@NonNull ConstraintLayout rootView, @NonNull Button cbDelete,
      @NonNull ConstraintLayout clRoot, @NonNull Group groupEdit,
      @NonNull Guideline guideLineLeft, @NonNull Guideline guideLineRight,
      @NonNull ImageView ivEdit, @NonNull ImageView ivMore, @NonNull TextView tvName,
      @NonNull TextView tvNumber, @NonNull View vLine) {
    this.rootView = rootView;
    this.cbDelete = cbDelete;
    this.clRoot = clRoot;
    this.groupEdit = groupEdit;
    this.guideLineLeft = guideLineLeft;
    this.guideLineRight = guideLineRight;
    this.ivEdit = ivEdit;
    this.ivMore = ivMore;
    this.tvName = tvName;
    this.tvNumber = tvNumber;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFilterSetupCellBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the inflater has no parent from which to build layout params. The returned
    // root is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFilterSetupCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params. Attaching is left to the explicit addView below,
    // so the inflater never attaches on its own.
    View root = inflater.inflate(R.layout.item_filter_setup_cell, parent, false);
    if (attachToParent) {
      // This throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFilterSetupCellBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.cbDelete;
      Button cbDelete = ViewBindings.findChildViewById(rootView, id);
      if (cbDelete == null) {
        break missingId;
      }

      // clRoot is the root cast to its own type, not a child lookup, so it can never be missing.
      // It throws ClassCastException if the layout's root is not a ConstraintLayout.
      ConstraintLayout clRoot = (ConstraintLayout) rootView;

      id = R.id.groupEdit;
      // A ConstraintLayout Group is looked up by id like any child, and the binding only stores
      // it.
      Group groupEdit = ViewBindings.findChildViewById(rootView, id);
      if (groupEdit == null) {
        break missingId;
      }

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

      id = R.id.ivEdit;
      ImageView ivEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivEdit == null) {
        break missingId;
      }

      id = R.id.ivMore;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvNumber;
      TextView tvNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvNumber == null) {
        break missingId;
      }

      id = R.id.vLine;
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      // This is reached only when all nine lookups return a view. The argument order must match
      // the constructor's parameter list, because several neighbouring parameters share a type.
      return new ItemFilterSetupCellBinding((ConstraintLayout) rootView, cbDelete, clRoot,
          groupEdit, guideLineLeft, guideLineRight, ivEdit, ivMore, tvName, tvNumber, vLine);
    }
    // id names the last view that was looked up. For example, if every view through tvName is
    // found but tvNumber is not, the message names tvNumber and vLine is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
