/*
 * Gives typed access to the views of the common_edit_dialog layout, in which the content field is
 * an editable EditText rather than a plain TextView. Callers inflate through either overload, and
 * both end in bind. bind resolves the six required children in a fixed order and stops at the
 * first absent one. The LinearLayout root is also exposed as llRoot.
 */
package org.calnelor.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.calnelor.messenger.R;

/**
 * A view container for the 'common_edit_dialog' Android layout resource file.
 */
@SuppressWarnings("PMD")
public final class CommonEditDialogBinding implements ViewBinding {
  /**
   * The same view that bind stores in llRoot; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelBtn;

  @NonNull
  public final View centerLine;

  /**
   * Declared as EditText, so callers can read what the user typed. If the view with this id is
   * some other class, bind fails with a cast error, not a missing-id message.
   */
  @NonNull
  public final EditText contentTextview;

  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final TextView okBtn;

  @NonNull
  public final TextView titleTextview;

  @NonNull
  public final View vLine;

  private CommonEditDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView cancelBtn,
      @NonNull View centerLine, @NonNull EditText contentTextview,
      @NonNull LinearLayout llRoot, @NonNull TextView okBtn, @NonNull TextView titleTextview,
      @NonNull View vLine) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.centerLine = centerLine;
    this.contentTextview = contentTextview;
    this.llRoot = llRoot;
    this.okBtn = okBtn;
    this.titleTextview = titleTextview;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonEditDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonEditDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToParent as false here keeps the inflater from attaching the root. The
    // optional addView below is then the only place the root is attached.
    View root = inflater.inflate(R.layout.common_edit_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonEditDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    // id is reassigned before each lookup, so at any break it identifies exactly the child that
    // was not found.
    missingId: {
      id = R.id.cancel_btn;
      TextView cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.center_line;
      View centerLine = ViewBindings.findChildViewById(rootView, id);
      if (centerLine == null) {
        break missingId;
      }

      id = R.id.content_textview;
      EditText contentTextview = ViewBindings.findChildViewById(rootView, id);
      if (contentTextview == null) {
        break missingId;
      }

      // The root is reused here and not searched for; a root that is not a LinearLayout throws
      // ClassCastException at this cast.
      LinearLayout llRoot = (LinearLayout) rootView;

      id = R.id.ok_btn;
      TextView okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.title_textview;
      TextView titleTextview = ViewBindings.findChildViewById(rootView, id);
      if (titleTextview == null) {
        break missingId;
      }

      id = R.id.v_line;
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      return new CommonEditDialogBinding((LinearLayout) rootView, cancelBtn, centerLine,
          contentTextview, llRoot, okBtn, titleTextview, vLine);
    }
    // For example, a layout lacking ok_btn breaks with id equal to R.id.ok_btn. getResourceName
    // turns that into the package-qualified name quoted in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
