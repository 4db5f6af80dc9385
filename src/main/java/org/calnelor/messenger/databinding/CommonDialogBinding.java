/*
 * Gives typed access to the views of the common_dialog layout: a title, a content text, two button
 * texts and two divider views. Both inflate overloads end in bind, which looks up each required
 * child by id and either builds an instance or throws, naming the first id it could not find. The
 * top view must be a LinearLayout, and it serves both as the root and as llRoot.
 */
package org.calnelor.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.calnelor.messenger.R;

/**
 * A view container for the 'common_dialog' Android layout resource file.
 */
@SuppressWarnings("PMD")
public final class CommonDialogBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind passes the same object as llRoot, so both fields point to one view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelBtn;

  @NonNull
  public final View centerLine;

  @NonNull
  public final TextView contentTextview;

  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final TextView okBtn;

  @NonNull
  public final TextView titleTextview;

  @NonNull
  public final View vLine;

  private CommonDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView cancelBtn,
      @NonNull View centerLine, @NonNull TextView contentTextview,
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
  public static CommonDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only so it can build the root's layout params. Attaching
    // is left to the addView call below.
    View root = inflater.inflate(R.layout.common_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    // The labelled block lets any failed lookup jump to the error path while id still holds the id
    // that was being looked up.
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
      TextView contentTextview = ViewBindings.findChildViewById(rootView, id);
      if (contentTextview == null) {
        break missingId;
      }

      // This is not a lookup: the root itself is cast, which throws ClassCastException if the
      // layout's top view is not a LinearLayout.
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

      return new CommonDialogBinding((LinearLayout) rootView, cancelBtn, centerLine,
          contentTextview, llRoot, okBtn, titleTextview, vLine);
    }
    // Reached only through a break. For example, if center_line is absent, id was last set to
    // R.id.center_line, so the message names that entry and no later one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
