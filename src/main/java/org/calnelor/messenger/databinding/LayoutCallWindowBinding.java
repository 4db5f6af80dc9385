/*
 * Gives typed access to the layout_call_window layout: a FrameLayout root holding five required
 * children, which are an AVLoadingIndicatorView, two FrameLayouts, a LinearLayoutCompat and a
 * TextView. inflate inflates the layout and passes it to bind, which resolves the children by id
 * in a fixed order and throws on the first missing one. The root is only cast to FrameLayout when
 * the binding is built.
 */
package org.calnelor.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.calnelor.messenger.R;
import org.calnelor.ui.voip.widget.AVLoadingIndicatorView;

public final class LayoutCallWindowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AVLoadingIndicatorView avLoading;

  @NonNull
  public final FrameLayout layoutAvatar;

  @NonNull
  public final FrameLayout layoutConnect;

  /**
   * A child looked up with id R.id.root, which is a different view from the FrameLayout returned
   * by getRoot. The local named root in inflate is the inflated top view, not this field.
   */
  @NonNull
  public final LinearLayoutCompat root;

  @NonNull
  public final TextView tvTime;

  private LayoutCallWindowBinding(@NonNull FrameLayout rootView,
      @NonNull AVLoadingIndicatorView avLoading, @NonNull FrameLayout layoutAvatar,
      @NonNull FrameLayout layoutConnect, @NonNull LinearLayoutCompat root,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.avLoading = avLoading;
    this.layoutAvatar = layoutAvatar;
    this.layoutConnect = layoutConnect;
    this.root = root;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCallWindowBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached inflate with no parent, so the root has no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCallWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives layout params for parent. addView below
    // runs only when attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.layout_call_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCallWindowBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.avLoading;
      AVLoadingIndicatorView avLoading = ViewBindings.findChildViewById(rootView, id);
      if (avLoading == null) {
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

      // Finding this view by id is what makes it a separate child, even though its name matches
      // the binding's root accessor.
      id = R.id.root;
      LinearLayoutCompat root = ViewBindings.findChildViewById(rootView, id);
      if (root == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The FrameLayout cast happens only after all five children are found, so a wrongly typed
      // root surfaces as ClassCastException rather than as a missing view.
      return new LayoutCallWindowBinding((FrameLayout) rootView, avLoading, layoutAvatar,
          layoutConnect, root, tvTime);
    }
    // Example: if avLoading, layoutAvatar and layoutConnect are found but the R.id.root view is
    // absent, id holds R.id.root here. tvTime is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
