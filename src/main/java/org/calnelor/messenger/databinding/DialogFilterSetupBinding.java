/*
 * Gives typed access to the views of the dialog_filter_setup layout, either by inflating that
 * layout or by wrapping a root that is already inflated. Both inflate overloads finish in bind,
 * which looks up each required child by id and passes them all to the private constructor. The
 * binding keeps only these final view references and has no other state. The root must be a
 * LinearLayout, and llRoot and getRoot() return that same root object.
 */
package org.calnelor.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.calnelor.messenger.R;
import org.calnelor.ui.dialog.FilterCreateView;

/**
 * Holds one final reference per view, each assigned once in the constructor, so a binding stays
 * tied to the view tree it was built from.
 */
@SuppressWarnings("unused")
public final class DialogFilterSetupBinding implements ViewBinding {
  /**
   * Same object as llRoot; getRoot returns it with the narrower LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnCreateFilter;

  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final FilterCreateView fcl;

  @NonNull
  public final Guideline guideLineLeft;

  @NonNull
  public final Guideline guideLineRight;

  @NonNull
  public final ImageButton ivBack;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final LinearLayout llListview;

  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final TextView tvDialogTitle;

  @NonNull
  public final TextView tvRightText;

  @NonNull
  public final TextView tvSub;

  @NonNull
  public final View vTitleDivider;

  @NonNull
  public final View vTopSpace;

  private DialogFilterSetupBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnCreateFilter, @NonNull ConstraintLayout clRoot,
      @NonNull FilterCreateView fcl, @NonNull Guideline guideLineLeft,
      @NonNull Guideline guideLineRight, @NonNull ImageButton ivBack,
      @NonNull RecyclerView listView, @NonNull LinearLayout llListview,
      @NonNull LinearLayout llRoot, @NonNull TextView tvDialogTitle,
      @NonNull TextView tvRightText, @NonNull TextView tvSub, @NonNull View vTitleDivider,
      @NonNull View vTopSpace) {
    this.rootView = rootView;
    this.btnCreateFilter = btnCreateFilter;
    this.clRoot = clRoot;
    this.fcl = fcl;
    this.guideLineLeft = guideLineLeft;
    this.guideLineRight = guideLineRight;
    this.ivBack = ivBack;
    this.listView = listView;
    this.llListview = llListview;
    this.llRoot = llRoot;
    this.tvDialogTitle = tvDialogTitle;
    this.tvRightText = tvRightText;
    this.tvSub = tvSub;
    this.vTitleDivider = vTitleDivider;
    this.vTopSpace = vTopSpace;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached to anything.
   */
  @NonNull
  public static DialogFilterSetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFilterSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so the inflater only uses parent to build layout params;
    // the view is added by hand below, before binding. When attachToParent is true, parent must
    // not be null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_filter_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the root of dialog_filter_setup: a root that is not a LinearLayout fails the
   * cast with a ClassCastException, and a root lacking any listed child fails with a
   * NullPointerException that names that child's id.
   */
  @NonNull
  public static DialogFilterSetupBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    // The labeled block is left only by break or by the return. id is set before each lookup, so
    // after a break it still holds the id that was not found. Children are checked in the order
    // below and the first missing one is reported. For example, if both tvSub and vTopSpace are
    // absent, the message names tvSub.
    missingId: {
      id = R.id.btnCreateFilter;
      AppCompatButton btnCreateFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateFilter == null) {
        break missingId;
      }

      id = R.id.clRoot;
      ConstraintLayout clRoot = ViewBindings.findChildViewById(rootView, id);
      if (clRoot == null) {
        break missingId;
      }

      id = R.id.fcl;
      FilterCreateView fcl = ViewBindings.findChildViewById(rootView, id);
      if (fcl == null) {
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

      id = R.id.ivBack;
      ImageButton ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.listView;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.llListview;
      LinearLayout llListview = ViewBindings.findChildViewById(rootView, id);
      if (llListview == null) {
        break missingId;
      }

      // llRoot is the root itself rather than a child lookup, so it is never reported as missing.
      LinearLayout llRoot = (LinearLayout) rootView;

      id = R.id.tvDialogTitle;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      id = R.id.tvRightText;
      TextView tvRightText = ViewBindings.findChildViewById(rootView, id);
      if (tvRightText == null) {
        break missingId;
      }

      id = R.id.tvSub;
      TextView tvSub = ViewBindings.findChildViewById(rootView, id);
      if (tvSub == null) {
        break missingId;
      }

      id = R.id.vTitleDivider;
      View vTitleDivider = ViewBindings.findChildViewById(rootView, id);
      if (vTitleDivider == null) {
        break missingId;
      }

      id = R.id.vTopSpace;
      View vTopSpace = ViewBindings.findChildViewById(rootView, id);
      if (vTopSpace == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view, so every field the constructor
      // receives is non-null.
      return new DialogFilterSetupBinding((LinearLayout) rootView, btnCreateFilter, clRoot, fcl,
          guideLineLeft, guideLineRight, ivBack, listView, llListview, llRoot, tvDialogTitle,
          tvRightText, tvSub, vTitleDivider, vTopSpace);
    }
    // getResourceName turns the numeric id into its resource name, so the message names the view
    // instead of showing a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
