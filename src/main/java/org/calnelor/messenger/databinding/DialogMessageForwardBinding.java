/*
 * Declares the typed view fields of the dialog_message_forward layout on top of the data-binding
 * base class. The concrete subclass fills these fields, and the static inflate and bind methods
 * create or attach a binding for this layout. The overloads without a component argument pass
 * DataBindingUtil's default component, and each inflate path ends in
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
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.calnelor.messenger.R;

/**
 * Abstract, because only the implementation subclass supplies the views through the protected
 * constructor.
 */
public abstract class DialogMessageForwardBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final Guideline guideLineLeft;

  @NonNull
  public final Guideline guideLineRight;

  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvMergeForward;

  @NonNull
  public final TextView tvSingleForward;

  @NonNull
  public final View vCancelView;

  @NonNull
  public final View vPinGroupNoticeLine;

  @NonNull
  public final View vSpace;

  /**
   * _localFieldCount tells the base class how many observable fields the binding tracks; the view
   * arguments are stored as-is.
   */
  protected DialogMessageForwardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clRoot, Guideline guideLineLeft, Guideline guideLineRight,
      LinearLayout llRoot, TextView tvCancel, TextView tvMergeForward, TextView tvSingleForward,
      View vCancelView, View vPinGroupNoticeLine, View vSpace) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clRoot = clRoot;
    this.guideLineLeft = guideLineLeft;
    this.guideLineRight = guideLineRight;
    this.llRoot = llRoot;
    this.tvCancel = tvCancel;
    this.tvMergeForward = tvMergeForward;
    this.tvSingleForward = tvSingleForward;
    this.vCancelView = vCancelView;
    this.vPinGroupNoticeLine = vPinGroupNoticeLine;
    this.vSpace = vSpace;
  }

  @NonNull
  public static DialogMessageForwardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component so that callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogMessageForwardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // All inflation for this class goes through inflateInternal with the dialog_message_forward
    // layout id, attaching to root only when attachToRoot is true.
    return ViewDataBinding.<DialogMessageForwardBinding>inflateInternal(inflater, R.layout.dialog_message_forward, root, attachToRoot, component);
  }

  @NonNull
  public static DialogMessageForwardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached from any parent, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogMessageForwardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogMessageForwardBinding>inflateInternal(inflater, R.layout.dialog_message_forward, null, false, component);
  }

  public static DialogMessageForwardBinding bind(@NonNull View view) {
    // Wraps an already inflated view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogMessageForwardBinding bind(@NonNull View view, @Nullable Object component) {
    // Asks the base class to bind the view as dialog_message_forward and casts the result to this
    // type.
    return (DialogMessageForwardBinding)bind(component, view, R.layout.dialog_message_forward);
  }
}
