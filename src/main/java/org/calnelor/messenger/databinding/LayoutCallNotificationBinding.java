/*
 * Wraps the layout_call_notification layout: a ConstraintLayout root with ten required children,
 * which are two ImageButtons, an ImageView, a FrameLayout, a plain View and five TextViews.
 * inflate inflates the layout, optionally attaches it to a parent, and delegates to bind. bind
 * finds each child by id in a fixed order and either builds the binding or throws, naming the
 * first missing id. The root is only cast to ConstraintLayout at construction, after every lookup
 * has succeeded, and no field aliases the root.
 */
package org.calnelor.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.calnelor.messenger.R;

public final class LayoutCallNotificationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton ibReceive;

  @NonNull
  public final ImageButton ibRefuse;

  @NonNull
  public final ImageView ivApp;

  @NonNull
  public final FrameLayout layoutAvatar;

  /**
   * Typed as plain View, so any view type with this id is accepted and no narrower cast is applied
   * to it.
   */
  @NonNull
  public final View line;

  @NonNull
  public final TextView tvApp;

  @NonNull
  public final TextView tvCall;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvRefuseTxt;

  @NonNull
  public final TextView tvTip;

  private LayoutCallNotificationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton ibReceive, @NonNull ImageButton ibRefuse, @NonNull ImageView ivApp,
      @NonNull FrameLayout layoutAvatar, @NonNull View line, @NonNull TextView tvApp,
      @NonNull TextView tvCall, @NonNull TextView tvName, @NonNull TextView tvRefuseTxt,
      @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.ibReceive = ibReceive;
    this.ibRefuse = ibRefuse;
    this.ivApp = ivApp;
    this.layoutAvatar = layoutAvatar;
    this.line = line;
    this.tvApp = tvApp;
    this.tvCall = tvCall;
    this.tvName = tvName;
    this.tvRefuseTxt = tvRefuseTxt;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCallNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the root comes back detached with no layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCallNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only to build layout params here. Whether the view is added depends
    // on attachToParent, which needs a non-null parent when true.
    View root = inflater.inflate(R.layout.layout_call_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCallNotificationBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required child view that is missing.
    int id;
    missingId: {
      // Lookups run in the order given below. id is set before each one so the block exit can
      // report exactly which id failed.
      id = R.id.ibReceive;
      ImageButton ibReceive = ViewBindings.findChildViewById(rootView, id);
      if (ibReceive == null) {
        break missingId;
      }

      id = R.id.ibRefuse;
      ImageButton ibRefuse = ViewBindings.findChildViewById(rootView, id);
      if (ibRefuse == null) {
        break missingId;
      }

      id = R.id.ivApp;
      ImageView ivApp = ViewBindings.findChildViewById(rootView, id);
      if (ivApp == null) {
        break missingId;
      }

      id = R.id.layoutAvatar;
      FrameLayout layoutAvatar = ViewBindings.findChildViewById(rootView, id);
      if (layoutAvatar == null) {
        break missingId;
      }

      id = R.id.line;
      // findChildViewById returns the requested type, which is View here, so this check is purely
      // for presence.
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.tvApp;
      TextView tvApp = ViewBindings.findChildViewById(rootView, id);
      if (tvApp == null) {
        break missingId;
      }

      id = R.id.tvCall;
      TextView tvCall = ViewBindings.findChildViewById(rootView, id);
      if (tvCall == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvRefuseTxt;
      TextView tvRefuseTxt = ViewBindings.findChildViewById(rootView, id);
      if (tvRefuseTxt == null) {
        break missingId;
      }

      id = R.id.tvTip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes after all ten lookups, so with a wrongly typed root, a
      // missing child still causes the exception first.
      return new LayoutCallNotificationBinding((ConstraintLayout) rootView, ibReceive, ibRefuse,
          ivApp, layoutAvatar, line, tvApp, tvCall, tvName, tvRefuseTxt, tvTip);
    }
    // Example: with ibReceive through tvCall found but tvName absent, id holds R.id.tvName here.
    // tvRefuseTxt and tvTip are never checked, and the message names tvName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
