/*
 * Binds the item_markdown_loading layout, a LinearLayout holding a BackupImageView avatar and a
 * ThreeDotLoadingView. The inflate overloads create the view tree and hand it to bind, which finds
 * both children by id before building the binding. The binding only stores references; starting or
 * stopping the loading view is left to the caller.
 */
package org.calnelor.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.calnelor.messenger.R;
import org.calnelor.ui.Components.BackupImageView;
import org.calnelor.ui.Components.ThreeDotLoadingView;

public final class ItemMarkdownLoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BackupImageView avatar;

  @NonNull
  public final ThreeDotLoadingView dotLoadingView;

  private ItemMarkdownLoadingBinding(@NonNull LinearLayout rootView,
      @NonNull BackupImageView avatar, @NonNull ThreeDotLoadingView dotLoadingView) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.dotLoadingView = dotLoadingView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMarkdownLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // This returns a detached binding, and the caller adds getRoot() wherever it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMarkdownLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. The inflater never attaches, because attachment
    // is done below when asked for.
    View root = inflater.inflate(R.layout.item_markdown_loading, parent, false);
    if (attachToParent) {
      // This throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMarkdownLoadingBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.avatar;
      BackupImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.dotLoadingView;
      ThreeDotLoadingView dotLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (dotLoadingView == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed. A root that is not a LinearLayout throws
      // ClassCastException here, not the missing-view exception.
      return new ItemMarkdownLoadingBinding((LinearLayout) rootView, avatar, dotLoadingView);
    }
    // For example, if avatar is found but dotLoadingView is not, id was last set to
    // R.id.dotLoadingView, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
