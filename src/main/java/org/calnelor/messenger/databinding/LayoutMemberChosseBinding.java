/*
 * Holds five views of layout_member_chosse found under its LinearLayout root: a nested
 * LinearLayout, a TextView, an ImageView, a RecyclerView and a Button. Both inflate overloads end
 * in bind, so every binding instance has all five set.
 */
package org.calnelor.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.calnelor.messenger.R;

/**
 * Binding for layout_member_chosse, the picker's bottom bar: the count and avatars of the picked
 * members (tapping them opens the list) and the confirm button.
 */
public final class LayoutMemberChosseBinding implements ViewBinding {
  /**
   * Returned by getRoot(); the cast in bind fixes its type as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout groupUp;

  @NonNull
  public final TextView tvPeopleCount;

  @NonNull
  public final ImageView ivUp;

  /**
   * Its id name matches the list in DialogVoipUserListBinding, but each binding searches only
   * under its own root.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button btConfirm;

  private LayoutMemberChosseBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout groupUp,
      @NonNull TextView tvPeopleCount, @NonNull ImageView ivUp, @NonNull RecyclerView recyclerView,
      @NonNull Button btConfirm) {
    this.rootView = rootView;
    this.groupUp = groupUp;
    this.tvPeopleCount = tvPeopleCount;
    this.ivUp = ivUp;
    this.recyclerView = recyclerView;
    this.btConfirm = btConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMemberChosseBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflate, so the root's layout_* attributes are dropped and the view is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMemberChosseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated unattached; a true attachToParent adds it with addView and
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_member_chosse, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMemberChosseBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      // Each id is written before its lookup, so the code after the block knows which view to
      // name; the order is groupUp, tvPeopleCount, ivUp, recyclerView, btConfirm.
      id = R.id.groupUp;
      LinearLayout groupUp = ViewBindings.findChildViewById(rootView, id);
      if (groupUp == null) {
        break missingId;
      }

      id = R.id.tvPeopleCount;
      TextView tvPeopleCount = ViewBindings.findChildViewById(rootView, id);
      if (tvPeopleCount == null) {
        break missingId;
      }

      id = R.id.ivUp;
      ImageView ivUp = ViewBindings.findChildViewById(rootView, id);
      if (ivUp == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.btConfirm;
      Button btConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btConfirm == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout; otherwise ClassCastException.
      return new LayoutMemberChosseBinding((LinearLayout) rootView, groupUp, tvPeopleCount, ivUp,
          recyclerView, btConfirm);
    }
    // getResourceName yields the full package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
