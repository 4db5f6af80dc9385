/*
 * Declares the typed view fields of the dialog_pinned_more_operation layout on the data-binding
 * base class. An implementation subclass passes the views into the protected constructor. The
 * static methods either inflate the layout or bind an existing view. The overloads without a
 * component argument use DataBindingUtil's default component, and inflation goes through
 * ViewDataBinding.inflateInternal with this layout's id.
 */
package org.calnelor.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.calnelor.messenger.R;

/**
 * Abstract, because the fields are only filled through the protected constructor that a subclass
 * calls.
 */
public abstract class DialogPinnedMoreOperationBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clRoot;

  /**
   * A ConstraintLayout Group, so setting its visibility applies to every view it references.
   */
  @NonNull
  public final Group gPinGroupNotice;

  @NonNull
  public final Group gUpdateGroupNotice;

  @NonNull
  public final Guideline guideLineLeft;

  @NonNull
  public final Guideline guideLineRight;

  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvDialogTitle;

  @NonNull
  public final TextView tvPinGroupNotice;

  @NonNull
  public final TextView tvUpdateGroupNotice;

  @NonNull
  public final View vCancelView;

  @NonNull
  public final View vPinGroupNoticeLine;

  @NonNull
  public final View vSpace;

  @NonNull
  public final View vUpdateGroupNotice;

  /**
   * Stores each view argument unchanged; _localFieldCount is passed through to the base class.
   */
  protected DialogPinnedMoreOperationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout clRoot, Group gPinGroupNotice,
      Group gUpdateGroupNotice, Guideline guideLineLeft, Guideline guideLineRight,
      LinearLayout llRoot, TextView tvCancel, TextView tvDialogTitle, TextView tvPinGroupNotice,
      TextView tvUpdateGroupNotice, View vCancelView, View vPinGroupNoticeLine, View vSpace,
      View vUpdateGroupNotice) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clRoot = clRoot;
    this.gPinGroupNotice = gPinGroupNotice;
    this.gUpdateGroupNotice = gUpdateGroupNotice;
    this.guideLineLeft = guideLineLeft;
    this.guideLineRight = guideLineRight;
    this.llRoot = llRoot;
    this.tvCancel = tvCancel;
    this.tvDialogTitle = tvDialogTitle;
    this.tvPinGroupNotice = tvPinGroupNotice;
    this.tvUpdateGroupNotice = tvUpdateGroupNotice;
    this.vCancelView = vCancelView;
    this.vPinGroupNoticeLine = vPinGroupNoticeLine;
    this.vSpace = vSpace;
    this.vUpdateGroupNotice = vUpdateGroupNotice;
  }

  @NonNull
  public static DialogPinnedMoreOperationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogPinnedMoreOperationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates dialog_pinned_more_operation through the base class and attaches it to root only
    // when attachToRoot is true.
    return ViewDataBinding.<DialogPinnedMoreOperationBinding>inflateInternal(inflater, R.layout.dialog_pinned_more_operation, root, attachToRoot, component);
  }

  @NonNull
  public static DialogPinnedMoreOperationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogPinnedMoreOperationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the inflated view is never attached.
    return ViewDataBinding.<DialogPinnedMoreOperationBinding>inflateInternal(inflater, R.layout.dialog_pinned_more_operation, null, false, component);
  }

  public static DialogPinnedMoreOperationBinding bind(@NonNull View view) {
    // Binds an existing view with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogPinnedMoreOperationBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds the view as dialog_pinned_more_operation through the base class and casts the result
    // to this type.
    return (DialogPinnedMoreOperationBinding)bind(component, view, R.layout.dialog_pinned_more_operation);
  }
}
