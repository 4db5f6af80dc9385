/*
 * Inflates the view_no_session layout, binds a button, an image and two text views, and keeps the
 * RelativeLayout root. bind looks up the four children in order and throws naming the first
 * missing id. clRoot is the root itself rather than a child, so the root is stored in two fields.
 */
package org.calnelor.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.calnelor.messenger.R;

public final class ViewNoSessionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton btnSure;

  /**
   * Same object as the root returned by getRoot, never a separate child view.
   */
  @NonNull
  public final RelativeLayout clRoot;

  @NonNull
  public final ImageView ivSlogan;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  private ViewNoSessionBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton btnSure, @NonNull RelativeLayout clRoot,
      @NonNull ImageView ivSlogan, @NonNull TextView tvSubTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnSure = btnSure;
    this.clRoot = clRoot;
    this.ivSlogan = ivSlogan;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNoSessionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNoSessionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false yields the layout root for bind. Attachment, if asked for, happens on
    // the next line.
    View root = inflater.inflate(R.layout.view_no_session, parent, false);
    // A true flag with a null parent fails at addView, so attaching needs a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNoSessionBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnSure;
      AppCompatButton btnSure = ViewBindings.findChildViewById(rootView, id);
      if (btnSure == null) {
        break missingId;
      }

      // No lookup is made for clRoot. id still holds R.id.btnSure here, but no break follows, so
      // that value is overwritten before it could be reported.
      RelativeLayout clRoot = (RelativeLayout) rootView;

      id = R.id.ivSlogan;
      ImageView ivSlogan = ViewBindings.findChildViewById(rootView, id);
      if (ivSlogan == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast here repeats the one for clRoot, so a non-RelativeLayout root has already
      // thrown ClassCastException above.
      return new ViewNoSessionBinding((RelativeLayout) rootView, btnSure, clRoot, ivSlogan,
          tvSubTitle, tvTitle);
    }
    // If tvSubTitle is missing, the two lookups before it pass, id holds R.id.tvSubTitle, and
    // tvTitle is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
