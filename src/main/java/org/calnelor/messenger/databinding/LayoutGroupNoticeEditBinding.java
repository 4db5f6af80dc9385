/*
 * Binds layout_group_notice_edit under a RelativeLayout root: four FrameLayouts, four
 * ImageButtons, the bottom LinearLayout and a plain divider View. Both inflate overloads reach
 * bind, which searches the ten ids in a fixed order and builds the binding only when every one is
 * found; the first absent id aborts with an exception naming it. rlRoot is not looked up at all,
 * it is the root itself.
 */
package org.calnelor.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.calnelor.messenger.R;

/**
 * Holds the views of R.layout.layout_group_notice_edit, the notice editor: the text frame, the
 * picked picture, the mention list and the bottom bar.
 */
public final class LayoutGroupNoticeEditBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout fEditGroupNotice;

  @NonNull
  public final FrameLayout fImage;

  @NonNull
  public final FrameLayout groupImg;

  @NonNull
  public final ImageButton ibAtSomeone;

  @NonNull
  public final ImageButton ibCancelImport;

  @NonNull
  public final ImageButton ibHideKeyboard;

  @NonNull
  public final ImageButton ibImportImage;

  @NonNull
  public final LinearLayout llBottom;

  /**
   * Not a looked-up child: the constructor sets it to rootView, so rlRoot and getRoot() are one
   * object.
   */
  @NonNull
  public final RelativeLayout rlRoot;

  /**
   * Typed as plain View, so whatever view type carries this id is accepted without a narrower
   * type.
   */
  @NonNull
  public final View vBottomLine;

  @NonNull
  public final FrameLayout vMention;

  /**
   * Takes no rlRoot argument; that field is derived from rootView below.
   */
  private LayoutGroupNoticeEditBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout fEditGroupNotice, @NonNull FrameLayout fImage,
      @NonNull FrameLayout groupImg, @NonNull ImageButton ibAtSomeone,
      @NonNull ImageButton ibCancelImport, @NonNull ImageButton ibHideKeyboard,
      @NonNull ImageButton ibImportImage, @NonNull LinearLayout llBottom,
      @NonNull View vBottomLine, @NonNull FrameLayout vMention) {
    this.rootView = rootView;
    this.fEditGroupNotice = fEditGroupNotice;
    this.fImage = fImage;
    this.groupImg = groupImg;
    this.ibAtSomeone = ibAtSomeone;
    this.ibCancelImport = ibCancelImport;
    this.ibHideKeyboard = ibHideKeyboard;
    this.ibImportImage = ibImportImage;
    this.llBottom = llBottom;
    // rlRoot aliases rootView, so it is never null and changes through either reach the same view.
    this.rlRoot = rootView;
    this.vBottomLine = vBottomLine;
    this.vMention = vMention;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGroupNoticeEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root RelativeLayout loses its layout_* attributes and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGroupNoticeEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate from attaching; the optional addView below does it, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_group_notice_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGroupNoticeEditBinding bind(@NonNull View rootView) {
    int id;
    // id is stored before each search; a break exits with id naming the missing view, and views
    // after it are never searched.
    missingId: {
      id = R.id.fEditGroupNotice;
      FrameLayout fEditGroupNotice = ViewBindings.findChildViewById(rootView, id);
      if (fEditGroupNotice == null) {
        break missingId;
      }

      id = R.id.fImage;
      FrameLayout fImage = ViewBindings.findChildViewById(rootView, id);
      if (fImage == null) {
        break missingId;
      }

      id = R.id.groupImg;
      FrameLayout groupImg = ViewBindings.findChildViewById(rootView, id);
      if (groupImg == null) {
        break missingId;
      }

      id = R.id.ibAtSomeone;
      ImageButton ibAtSomeone = ViewBindings.findChildViewById(rootView, id);
      if (ibAtSomeone == null) {
        break missingId;
      }

      id = R.id.ibCancelImport;
      ImageButton ibCancelImport = ViewBindings.findChildViewById(rootView, id);
      if (ibCancelImport == null) {
        break missingId;
      }

      id = R.id.ibHideKeyboard;
      ImageButton ibHideKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (ibHideKeyboard == null) {
        break missingId;
      }

      id = R.id.ibImportImage;
      ImageButton ibImportImage = ViewBindings.findChildViewById(rootView, id);
      if (ibImportImage == null) {
        break missingId;
      }

      id = R.id.llBottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.vBottomLine;
      View vBottomLine = ViewBindings.findChildViewById(rootView, id);
      if (vBottomLine == null) {
        break missingId;
      }

      id = R.id.vMention;
      FrameLayout vMention = ViewBindings.findChildViewById(rootView, id);
      if (vMention == null) {
        break missingId;
      }

      // Casting requires the layout's root to be a RelativeLayout; the ten found views are passed
      // in the constructor's order.
      return new LayoutGroupNoticeEditBinding((RelativeLayout) rootView, fEditGroupNotice, fImage,
          groupImg, ibAtSomeone, ibCancelImport, ibHideKeyboard, ibImportImage, llBottom,
          vBottomLine, vMention);
    }
    // Resolves the failed id to its resource name so the message points at the XML entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
