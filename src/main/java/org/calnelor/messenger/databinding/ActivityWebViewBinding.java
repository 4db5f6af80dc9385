/*
 * Holds typed references to the views of the activity_web_view layout, including a
 * CommonBridgeWebView and a nested ViewWebviewEmptyBinding for the included empty-state view. The
 * inflate overloads inflate the layout and delegate to bind. bind resolves each child in a fixed
 * order, builds the nested binding as soon as its container is found, and either returns a
 * complete instance or throws. The root is a FrameLayout and is exposed twice, through getRoot and
 * through the frameLayout field.
 */
package org.calnelor.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.calnelor.messenger.R;
import org.calnelor.ui.webview.CommonBridgeWebView;

public final class ActivityWebViewBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as frameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final View docLine;

  @NonNull
  public final View docLine1;

  /**
   * Not looked up: bind casts the root itself, so this and rootView refer to one view.
   */
  @NonNull
  public final FrameLayout frameLayout;

  /**
   * A nested binding over the included view, not a plain View; its own children are reached
   * through it.
   */
  @NonNull
  public final ViewWebviewEmptyBinding inEmaty;

  @NonNull
  public final ImageView ivTitleBack;

  @NonNull
  public final ImageView ivTitleMore;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final RelativeLayout rlBg;

  @NonNull
  public final TextView tvEdit;

  @NonNull
  public final TextView tvForw;

  @NonNull
  public final TextView tvOpenMode;

  @NonNull
  public final TextView tvTitleText;

  @NonNull
  public final CommonBridgeWebView webView;

  /**
   * Private, so only bind creates instances, and each argument has already been checked.
   */
  private ActivityWebViewBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout bottomLayout, @NonNull View docLine, @NonNull View docLine1,
      @NonNull FrameLayout frameLayout, @NonNull ViewWebviewEmptyBinding inEmaty,
      @NonNull ImageView ivTitleBack, @NonNull ImageView ivTitleMore, @NonNull LinearLayout mainLayout,
      @NonNull RelativeLayout rlBg, @NonNull TextView tvEdit, @NonNull TextView tvForw,
      @NonNull TextView tvOpenMode, @NonNull TextView tvTitleText, @NonNull CommonBridgeWebView webView) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.docLine = docLine;
    this.docLine1 = docLine1;
    this.frameLayout = frameLayout;
    this.inEmaty = inEmaty;
    this.ivTitleBack = ivTitleBack;
    this.ivTitleMore = ivTitleMore;
    this.mainLayout = mainLayout;
    this.rlBg = rlBg;
    this.tvEdit = tvEdit;
    this.tvForw = tvForw;
    this.tvOpenMode = tvOpenMode;
    this.tvTitleText = tvTitleText;
    this.webView = webView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent requires a non-null parent, since addView is called on it.
   */
  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here stops the inflater from attaching the root; a given parent still supplies its
    // layout params.
    View root = inflater.inflate(R.layout.activity_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebViewBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by its resource name.
    int id;
    // Every failed lookup breaks out of this labeled block, so the throw below sees id set to the
    // ID that was missing.
    missingId: {
      id = com.calnelor.aim.R.id.bottomLayout;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = com.calnelor.aim.R.id.doc_line;
      View docLine = ViewBindings.findChildViewById(rootView, id);
      if (docLine == null) {
        break missingId;
      }

      id = R.id.doc_line1;
      View docLine1 = ViewBindings.findChildViewById(rootView, id);
      if (docLine1 == null) {
        break missingId;
      }

      // The root is cast rather than searched for, so this step cannot fail on a missing ID, but a
      // root that is not a FrameLayout throws ClassCastException here.
      FrameLayout frameLayout = (FrameLayout) rootView;

      id = com.calnelor.aim.R.id.inEmaty;
      // Looked up as a plain View because only its container is needed to build the nested
      // binding.
      View inEmaty = ViewBindings.findChildViewById(rootView, id);
      if (inEmaty == null) {
        break missingId;
      }
      // The nested bind checks the included view's own children and can throw for them before the
      // remaining views here are looked up.
      ViewWebviewEmptyBinding binding_inEmaty = ViewWebviewEmptyBinding.bind(inEmaty);

      id = com.calnelor.aim.R.id.ivTitleBack;
      ImageView ivTitleBack = ViewBindings.findChildViewById(rootView, id);
      if (ivTitleBack == null) {
        break missingId;
      }

      id = com.calnelor.aim.R.id.ivTitleMore;
      ImageView ivTitleMore = ViewBindings.findChildViewById(rootView, id);
      if (ivTitleMore == null) {
        break missingId;
      }

      id = R.id.main_layout;
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = com.calnelor.aim.R.id.rl_bg;
      RelativeLayout rlBg = ViewBindings.findChildViewById(rootView, id);
      if (rlBg == null) {
        break missingId;
      }

      id = com.calnelor.aim.R.id.tvEdit;
      TextView tvEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvEdit == null) {
        break missingId;
      }

      id = com.calnelor.aim.R.id.tvForw;
      TextView tvForw = ViewBindings.findChildViewById(rootView, id);
      if (tvForw == null) {
        break missingId;
      }

      id = com.calnelor.aim.R.id.tvOpenMode;
      TextView tvOpenMode = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenMode == null) {
        break missingId;
      }

      id = com.calnelor.aim.R.id.tvTitleText;
      TextView tvTitleText = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleText == null) {
        break missingId;
      }

      id = com.calnelor.aim.R.id.webView;
      CommonBridgeWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // frameLayout and rootView are passed as the same object, cast twice.
      return new ActivityWebViewBinding((FrameLayout) rootView, bottomLayout, docLine, docLine1,
          frameLayout, binding_inEmaty, ivTitleBack, ivTitleMore, mainLayout, rlBg, tvEdit, tvForw,
          tvOpenMode, tvTitleText, webView);
    }
    // Reports only the first missing view; lookups after it are never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
