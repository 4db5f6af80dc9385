/*
 * Binds fragment_voip_group_call: three included layouts, each turned into a nested binding from
 * its container view, and one ImageButton, all under a ConstraintLayout root. bind checks action,
 * call, groupTop, then ibSmall, binding each include immediately after finding it. root and
 * getRoot() return the same object.
 */
package org.calnelor.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.calnelor.messenger.R;

/**
 * Binds R.layout.fragment_voip_group_call: the minimise button, the meeting header and the two button rows (included layouts).
 */
public final class FragmentVoipGroupCallBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LayoutVoipActionBinding action;

  @NonNull
  public final LayoutVoipCallBinding call;

  /**
   * Views of the groupTop include are reached through this nested binding.
   */
  @NonNull
  public final LayoutVoipGroupChatTopBinding groupTop;

  @NonNull
  public final ImageButton ibSmall;

  @NonNull
  public final ConstraintLayout root;

  private FragmentVoipGroupCallBinding(@NonNull ConstraintLayout rootView, @NonNull LayoutVoipActionBinding action, @NonNull LayoutVoipCallBinding call, @NonNull LayoutVoipGroupChatTopBinding groupTop, @NonNull ImageButton ibSmall, @NonNull ConstraintLayout root) {
    this.rootView = rootView;
    this.action = action;
    this.call = call;
    this.groupTop = groupTop;
    this.ibSmall = ibSmall;
    this.root = root;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVoipGroupCallBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflate: root layout_* attributes are dropped and the caller must attach the
    // view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVoipGroupCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflate never attaches here; attaching happens via addView when asked, so attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_voip_group_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVoipGroupCallBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup first stores its id, so when a check breaks out, id names the view that was
    // absent.
    missingId: {
      id = R.id.action;
      View action_ = ViewBindings.findChildViewById(rootView, id);
      if (action_ == null) {
        break missingId;
      }
      LayoutVoipActionBinding action = LayoutVoipActionBinding.bind(action_);
      id = R.id.call;
      View call_ = ViewBindings.findChildViewById(rootView, id);
      if (call_ == null) {
        break missingId;
      }
      LayoutVoipCallBinding call = LayoutVoipCallBinding.bind(call_);
      id = R.id.groupTop;
      View groupTop_ = ViewBindings.findChildViewById(rootView, id);
      if (groupTop_ == null) {
        break missingId;
      }
      // The include is bound as soon as its container is found, ahead of the ibSmall lookup.
      LayoutVoipGroupChatTopBinding groupTop = LayoutVoipGroupChatTopBinding.bind(groupTop_);
      id = R.id.ibSmall;
      ImageButton ibSmall = ViewBindings.findChildViewById(rootView, id);
      if (ibSmall == null) {
        break missingId;
      }
      ConstraintLayout root = (ConstraintLayout) rootView;
      // The root must be a ConstraintLayout for these casts; both cast arguments are the same
      // object.
      return new FragmentVoipGroupCallBinding((ConstraintLayout) rootView, action, call, groupTop, ibSmall, root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
