/*
 * Keeps the count and confirm TextViews and the RecyclerView of dialog_voip_user_list, found once
 * at bind time. Both inflate overloads delegate to bind, and a returned binding always has all
 * three views set; a layout lacking one throws instead.
 */
package org.calnelor.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.calnelor.messenger.R;

/**
 * Binding for dialog_voip_user_list, the sheet listing the picked members: their count, the
 * confirm text and the list.
 */
public final class DialogVoipUserListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final RecyclerView recyclerView;

  private DialogVoipUserListBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCount,
      @NonNull TextView tvConfirm, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.tvCount = tvCount;
    this.tvConfirm = tvConfirm;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVoipUserListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_* attributes are dropped and the caller
    // attaches the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVoipUserListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; a true flag adds the root afterwards with addView and so needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_voip_user_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVoipUserListBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      // Assigning id before each lookup is what lets the code after the block name the view that
      // was missing.
      id = R.id.tvCount;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Casting rootView needs the layout's root to be a LinearLayout, else ClassCastException.
      return new DialogVoipUserListBinding((LinearLayout) rootView, tvCount, tvConfirm,
          recyclerView);
    }
    // Turns the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
