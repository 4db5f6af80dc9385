/*
 * Gives typed access to the layout_cache_clear layout: a LinearLayout root with nine required
 * children, which are a Button, an ImageView, two LinearLayouts and five TextViews. The inflate
 * methods inflate the layout and delegate to bind. bind resolves the nine children by id in a
 * fixed order and throws if any is absent. Unlike the item bindings, no field aliases the root,
 * and the root is only cast to LinearLayout when the binding is constructed.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.calnelor.messenger.R;

public final class LayoutCacheClearBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is a separate child view resolved by id, and getRoot is the only way to
   * reach the root.
   */
  @NonNull
  public final Button btnClear;

  @NonNull
  public final ImageView ivClearing;

  @NonNull
  public final LinearLayout llCleared;

  @NonNull
  public final LinearLayout llClearing;

  @NonNull
  public final TextView tvCacheSize;

  @NonNull
  public final TextView tvSizeCleared;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTitleCleared;

  private LayoutCacheClearBinding(@NonNull LinearLayout rootView, @NonNull Button btnClear,
      @NonNull ImageView ivClearing, @NonNull LinearLayout llCleared,
      @NonNull LinearLayout llClearing, @NonNull TextView tvCacheSize,
      @NonNull TextView tvSizeCleared, @NonNull TextView tvTip, @NonNull TextView tvTitle,
      @NonNull TextView tvTitleCleared) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.ivClearing = ivClearing;
    this.llCleared = llCleared;
    this.llClearing = llClearing;
    this.tvCacheSize = tvCacheSize;
    this.tvSizeCleared = tvSizeCleared;
    this.tvTip = tvTip;
    this.tvTitle = tvTitle;
    this.tvTitleCleared = tvTitleCleared;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCacheClearBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attach, so the returned root is detached and
    // has no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCacheClearBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false gives the root layout params for parent
    // without adding it. The add below depends only on attachToParent, and parent must be non-null
    // when that flag is true.
    View root = inflater.inflate(R.layout.layout_cache_clear, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCacheClearBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required child view that is missing.
    int id;
    missingId: {
      // This bind has no cast of the root before the lookups, so every lookup runs before the
      // root's type matters.
      id = R.id.btn_clear;
      Button btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.iv_clearing;
      ImageView ivClearing = ViewBindings.findChildViewById(rootView, id);
      if (ivClearing == null) {
        break missingId;
      }

      // llCleared and llClearing are both LinearLayouts, each with its own id, and both must exist
      // for bind to succeed.
      id = R.id.ll_cleared;
      LinearLayout llCleared = ViewBindings.findChildViewById(rootView, id);
      if (llCleared == null) {
        break missingId;
      }

      id = R.id.ll_clearing;
      LinearLayout llClearing = ViewBindings.findChildViewById(rootView, id);
      if (llClearing == null) {
        break missingId;
      }

      id = R.id.tv_cache_size;
      TextView tvCacheSize = ViewBindings.findChildViewById(rootView, id);
      if (tvCacheSize == null) {
        break missingId;
      }

      id = R.id.tv_size_cleared;
      TextView tvSizeCleared = ViewBindings.findChildViewById(rootView, id);
      if (tvSizeCleared == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_title_cleared;
      TextView tvTitleCleared = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleCleared == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException, but only after
      // all nine children have been found. Missing children are therefore reported first.
      return new LayoutCacheClearBinding((LinearLayout) rootView, btnClear, ivClearing, llCleared,
          llClearing, tvCacheSize, tvSizeCleared, tvTip, tvTitle, tvTitleCleared);
    }
    // Example: if btn_clear through tv_size_cleared are found but tv_tip is absent, id holds
    // R.id.tv_tip here. tv_title and tv_title_cleared are never checked, and only tv_tip is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
