/*
 * Inflates the tab_group_notice layout and keeps typed references to its seven child views, so
 * callers reach them without repeated id searches. Both inflate overloads end in bind, which
 * resolves every required child in a fixed order. bind either builds the holder or throws, naming
 * the first id it could not find. Beyond these final references and the ConstraintLayout root that
 * getRoot returns, the holder keeps no state.
 */
package org.calnelor.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.calnelor.messenger.R;
import org.calnelor.ui.Cells.DrawerProfileAIMCell;

public final class TabGroupNoticeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DrawerProfileAIMCell drawerProfileCell;

  @NonNull
  public final FrameLayout fImage;

  @NonNull
  public final ImageButton ibMoreOperation;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvReadCount;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final View vLine;

  private TabGroupNoticeBinding(@NonNull ConstraintLayout rootView,
      @NonNull DrawerProfileAIMCell drawerProfileCell, @NonNull FrameLayout fImage,
      @NonNull ImageButton ibMoreOperation, @NonNull TextView tvContent,
      @NonNull TextView tvReadCount, @NonNull TextView tvTime, @NonNull View vLine) {
    this.rootView = rootView;
    this.drawerProfileCell = drawerProfileCell;
    this.fImage = fImage;
    this.ibMoreOperation = ibMoreOperation;
    this.tvContent = tvContent;
    this.tvReadCount = tvReadCount;
    this.tvTime = tvTime;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabGroupNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabGroupNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here. Attaching is done below so that
    // bind receives the inflated layout root, not the parent that inflate would return when
    // attaching.
    View root = inflater.inflate(R.layout.tab_group_notice, parent, false);
    // attachToParent true requires a non-null parent, since parent is dereferenced at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabGroupNoticeBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.drawerProfileCell;
      // findChildViewById searches the root's descendants, so the root's own id is never matched
      // by these lookups.
      DrawerProfileAIMCell drawerProfileCell = ViewBindings.findChildViewById(rootView, id);
      if (drawerProfileCell == null) {
        break missingId;
      }

      id = R.id.fImage;
      FrameLayout fImage = ViewBindings.findChildViewById(rootView, id);
      if (fImage == null) {
        break missingId;
      }

      id = R.id.ibMoreOperation;
      ImageButton ibMoreOperation = ViewBindings.findChildViewById(rootView, id);
      if (ibMoreOperation == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvReadCount;
      TextView tvReadCount = ViewBindings.findChildViewById(rootView, id);
      if (tvReadCount == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.vLine;
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      // This cast is reached only after all seven lookups succeed. A root that is not a
      // ConstraintLayout throws ClassCastException here instead of the named error.
      return new TabGroupNoticeBinding((ConstraintLayout) rootView, drawerProfileCell, fImage,
          ibMoreOperation, tvContent, tvReadCount, tvTime, vLine);
    }
    // If tvContent is absent, the first three lookups pass and id still holds R.id.tvContent at
    // the break. The message then carries its full resource name, and the views after it are never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
