/*
 * Gives typed access to the views of the dialog_fliter_select layout. The inflate overloads build
 * the layout and hand its root to bind, while bind can also wrap a root that is already inflated.
 * bind finds each required child by id, stops at the first one that is absent, and otherwise
 * passes all of them to the private constructor. The root has to be a LinearLayout, and it is
 * stored both as rootView and as llRoot.
 */
package org.calnelor.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.calnelor.messenger.R;
import org.calnelor.ui.group.CreateGroupBottomView;

/**
 * Every view field is final and set once by the constructor; the class keeps no other state.
 */
@SuppressWarnings("unused")
public final class DialogFliterSelectBinding implements ViewBinding {
  /**
   * Returned by getRoot; it refers to the same object as llRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final CreateGroupBottomView createGroupBottomView;

  @NonNull
  public final EditText editSearch;

  @NonNull
  public final FrameLayout emptyView;

  @NonNull
  public final Guideline guideLineLeft;

  @NonNull
  public final Guideline guideLineRight;

  @NonNull
  public final ImageButton ivBack;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final TextView tvDialogTitle;

  @NonNull
  public final View vTitleDivider;

  @NonNull
  public final View vTopSpace;

  private DialogFliterSelectBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clRoot, @NonNull CreateGroupBottomView createGroupBottomView,
      @NonNull EditText editSearch, @NonNull FrameLayout emptyView,
      @NonNull Guideline guideLineLeft, @NonNull Guideline guideLineRight,
      @NonNull ImageButton ivBack, @NonNull RecyclerView listView, @NonNull LinearLayout llRoot,
      @NonNull TextView tvDialogTitle, @NonNull View vTitleDivider, @NonNull View vTopSpace) {
    this.rootView = rootView;
    this.clRoot = clRoot;
    this.createGroupBottomView = createGroupBottomView;
    this.editSearch = editSearch;
    this.emptyView = emptyView;
    this.guideLineLeft = guideLineLeft;
    this.guideLineRight = guideLineRight;
    this.ivBack = ivBack;
    this.listView = listView;
    this.llRoot = llRoot;
    this.tvDialogTitle = tvDialogTitle;
    this.vTitleDivider = vTitleDivider;
    this.vTopSpace = vTopSpace;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is detached and receives no container layout params.
   */
  @NonNull
  public static DialogFliterSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFliterSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so the view is added manually only when asked. parent is
    // then used just for layout params, and it must be non-null if attachToParent is true, because
    // addView is called on it.
    View root = inflater.inflate(R.layout.dialog_fliter_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A root that is not a LinearLayout throws a ClassCastException at the llRoot cast. A root
   * missing a listed child throws a NullPointerException whose message carries that child's
   * resource name.
   */
  @NonNull
  public static DialogFliterSelectBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    // Each step stores the id before searching, so a break leaves id pointing at the missing view.
    // Lookups run in the order written, and only the first gap is reported. For example, with both
    // editSearch and emptyView missing, the error names editSearch.
    missingId: {
      id = R.id.clRoot;
      ConstraintLayout clRoot = ViewBindings.findChildViewById(rootView, id);
      if (clRoot == null) {
        break missingId;
      }

      id = R.id.createGroupBottomView;
      CreateGroupBottomView createGroupBottomView = ViewBindings.findChildViewById(rootView, id);
      if (createGroupBottomView == null) {
        break missingId;
      }

      id = R.id.editSearch;
      EditText editSearch = ViewBindings.findChildViewById(rootView, id);
      if (editSearch == null) {
        break missingId;
      }

      id = R.id.emptyView;
      FrameLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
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

      // Taken from the root itself, so llRoot is never reported as missing.
      LinearLayout llRoot = (LinearLayout) rootView;

      id = R.id.tvDialogTitle;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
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

      // Only reached when all eleven lookups succeeded.
      return new DialogFliterSelectBinding((LinearLayout) rootView, clRoot, createGroupBottomView,
          editSearch, emptyView, guideLineLeft, guideLineRight, ivBack, listView, llRoot,
          tvDialogTitle, vTitleDivider, vTopSpace);
    }
    // Converts the failing id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
