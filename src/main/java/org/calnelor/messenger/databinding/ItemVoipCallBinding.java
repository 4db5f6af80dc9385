/*
 * Binds the item_voip_call layout, a ConstraintLayout with nine bound views: two
 * AVLoadingIndicatorView widgets, an ImageView, two FrameLayouts, three TextViews, and the root
 * again as root. Both inflate overloads end in bind, which looks up each child once in a fixed
 * order and builds the binding only if none is missing. getRoot and root return the same
 * ConstraintLayout. The fields are final, so a binding always refers to the tree it was built
 * from.
 */
package org.calnelor.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.calnelor.messenger.R;
import org.calnelor.ui.voip.widget.AVLoadingIndicatorView;

public final class ItemVoipCallBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * avAudio and avLoading share a type. The constructor tells them apart only by argument
   * position, so swapping the two would compile but bind the wrong views.
   */
  @NonNull
  public final AVLoadingIndicatorView avAudio;

  @NonNull
  public final AVLoadingIndicatorView avLoading;

  @NonNull
  public final ImageView ivMc;

  @NonNull
  public final FrameLayout layoutAvatar;

  @NonNull
  public final FrameLayout layoutConnect;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView tvConnectStatus;

  @NonNull
  public final TextView tvMc;

  @NonNull
  public final TextView tvName;

  private ItemVoipCallBinding(@NonNull ConstraintLayout rootView,
      @NonNull AVLoadingIndicatorView avAudio, @NonNull AVLoadingIndicatorView avLoading,
      @NonNull ImageView ivMc, @NonNull FrameLayout layoutAvatar,
      @NonNull FrameLayout layoutConnect, @NonNull ConstraintLayout root,
      @NonNull TextView tvConnectStatus, @NonNull TextView tvMc, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.avAudio = avAudio;
    this.avLoading = avLoading;
    this.ivMc = ivMc;
    this.layoutAvatar = layoutAvatar;
    this.layoutConnect = layoutConnect;
    this.root = root;
    this.tvConnectStatus = tvConnectStatus;
    this.tvMc = tvMc;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVoipCallBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is detached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVoipCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params, while the false leaves attaching to
    // the explicit addView below.
    View root = inflater.inflate(R.layout.item_voip_call, parent, false);
    if (attachToParent) {
      // This throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVoipCallBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.avAudio;
      AVLoadingIndicatorView avAudio = ViewBindings.findChildViewById(rootView, id);
      if (avAudio == null) {
        break missingId;
      }

      id = R.id.avLoading;
      AVLoadingIndicatorView avLoading = ViewBindings.findChildViewById(rootView, id);
      if (avLoading == null) {
        break missingId;
      }

      id = R.id.ivMc;
      ImageView ivMc = ViewBindings.findChildViewById(rootView, id);
      if (ivMc == null) {
        break missingId;
      }

      id = R.id.layoutAvatar;
      FrameLayout layoutAvatar = ViewBindings.findChildViewById(rootView, id);
      if (layoutAvatar == null) {
        break missingId;
      }

      id = R.id.layoutConnect;
      FrameLayout layoutConnect = ViewBindings.findChildViewById(rootView, id);
      if (layoutConnect == null) {
        break missingId;
      }

      // This cast sits between lookups but does not change id, so a failure message still names
      // the last looked-up child. A root of the wrong type throws ClassCastException here.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.tvConnectStatus;
      TextView tvConnectStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectStatus == null) {
        break missingId;
      }

      id = R.id.tvMc;
      TextView tvMc = ViewBindings.findChildViewById(rootView, id);
      if (tvMc == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // This is reached only when all eight child lookups succeed. The argument order must match
      // the constructor, because AVLoadingIndicatorView, FrameLayout and TextView each appear more
      // than once.
      return new ItemVoipCallBinding((ConstraintLayout) rootView, avAudio, avLoading, ivMc,
          layoutAvatar, layoutConnect, root, tvConnectStatus, tvMc, tvName);
    }
    // id names the view whose lookup failed. For example, if every view through tvConnectStatus is
    // found but tvMc is not, the message names tvMc and tvName is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
