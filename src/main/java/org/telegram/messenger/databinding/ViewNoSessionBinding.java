/*
 * Binds the view_no_session layout, whose root is a RelativeLayout. bind looks up four children by
 * id. It also exposes the root itself a second time as clRoot. inflate builds the tree, attaches
 * it when asked, and delegates to bind. A missing child stops bind with a NullPointerException
 * naming the first absent id.
 */
package org.telegram.messenger.databinding;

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

import org.telegram.messenger.R;

public final class ViewNoSessionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton btnSure;

  /**
   * Holds the same object as rootView, because bind takes it from the root rather than looking it
   * up by id.
   */
  @NonNull
  public final RelativeLayout clRoot;

  @NonNull
  public final ImageView ivSlogan;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  private ViewNoSessionBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatButton btnSure,
      @NonNull RelativeLayout clRoot, @NonNull ImageView ivSlogan, @NonNull TextView tvSubTitle,
      @NonNull TextView tvTitle) {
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
    // The root stays detached during inflation so bind receives the layout root and not parent.
    // Attaching happens only through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.view_no_session, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNoSessionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is assigned before each lookup, so a break reports the view that failed. For example,
      // if btnSure is present but ivSlogan is absent, the message names ivSlogan.
      id = R.id.btnSure;
      AppCompatButton btnSure = ViewBindings.findChildViewById(rootView, id);
      if (btnSure == null) {
        break missingId;
      }

      // No lookup and no null check are needed here, since the root is the view itself. A root
      // that is not a RelativeLayout throws ClassCastException at this point, after btnSure has
      // been found.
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

      // rootView and clRoot are passed as the same reference, so getRoot() and clRoot point to one
      // view.
      return new ViewNoSessionBinding((RelativeLayout) rootView, btnSure, clRoot, ivSlogan,
          tvSubTitle, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
