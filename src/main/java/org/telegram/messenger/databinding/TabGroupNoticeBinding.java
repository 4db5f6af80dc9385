/*
 * Binds the tab_group_notice layout, whose root is a ConstraintLayout. inflate builds the tree and
 * hands the root to bind. bind looks up seven required children in a fixed order, stops at the
 * first one that is absent, and throws a NullPointerException naming that id. Two of the ids are
 * read from a different R class than the rest. A layout must therefore carry exactly those
 * resource ids, or binding fails even when a view of the right type is present. The returned
 * holder keeps final references taken at bind time.
 */
package org.telegram.messenger.databinding;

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

import org.telegram.messenger.R;
import org.telegram.ui.Cells.DrawerProfileAIMCell;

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

  /**
   * Private, so bind is the only way to build an instance, and each argument has already been
   * checked as non-null.
   */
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
    // parent is used only for layout params here. The manual addView attaches the root when
    // attachToParent is true, which means parent must be non-null in that case.
    View root = inflater.inflate(R.layout.tab_group_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabGroupNoticeBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id first and then breaks on a null lookup, so the code after the block turns
    // the first absent id into a resource name. For example, if drawerProfileCell and fImage are
    // found but ibMoreOperation is not, the message names ibMoreOperation.
    missingId: {
      id = R.id.drawerProfileCell;
      DrawerProfileAIMCell drawerProfileCell = ViewBindings.findChildViewById(rootView, id);
      if (drawerProfileCell == null) {
        break missingId;
      }

      // This id and tvContent's come from the com.calnelor.aim R class rather than
      // org.telegram.messenger.R, so those views must carry ids from that package's resources.
      id = com.calnelor.aim.R.id.fImage;
      FrameLayout fImage = ViewBindings.findChildViewById(rootView, id);
      if (fImage == null) {
        break missingId;
      }

      // The lookups return to this package's R class here.
      id = R.id.ibMoreOperation;
      ImageButton ibMoreOperation = ViewBindings.findChildViewById(rootView, id);
      if (ibMoreOperation == null) {
        break missingId;
      }

      id = com.calnelor.aim.R.id.tvContent;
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

      // The cast throws ClassCastException if the inflated root is not a ConstraintLayout.
      return new TabGroupNoticeBinding((ConstraintLayout) rootView, drawerProfileCell, fImage,
          ibMoreOperation, tvContent, tvReadCount, tvTime, vLine);
    }
    // getResourceName returns the package:type/entry form, so the message shows which R package
    // the missing id belongs to.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
