/*
 * Abstract data-binding base for the dialog_file_mananger layout, exposing seven final view fields
 * that a subclass fills through the protected constructor. Every static factory ends in
 * ViewDataBinding: the inflate overloads call inflateInternal with this layout id, and bind calls
 * the inherited bind with the same id and casts the result. Overloads without a component argument
 * pass DataBindingUtil.getDefaultComponent(), so a caller can supply its own component only
 * through the deprecated forms.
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
import androidx.recyclerview.widget.RecyclerView;

public abstract class DialogFileManangerBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final Guideline guideLineLeft;

  @NonNull
  public final Guideline guideLineRight;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final TextView tvDialogTitle;

  @NonNull
  public final View vSpace;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks; the subclass in this
   * document passes 0. Each view argument lands in the field of the same name.
   */
  protected DialogFileManangerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clRoot, Guideline guideLineLeft, Guideline guideLineRight, RecyclerView listView,
      LinearLayout llRoot, TextView tvDialogTitle, View vSpace) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clRoot = clRoot;
    this.guideLineLeft = guideLineLeft;
    this.guideLineRight = guideLineRight;
    this.listView = listView;
    this.llRoot = llRoot;
    this.tvDialogTitle = tvDialogTitle;
    this.vSpace = vSpace;
  }

  @NonNull
  public static DialogFileManangerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form, filling in the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogFileManangerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogFileManangerBinding>inflateInternal(inflater, org.calnelor.messenger.R.layout.dialog_file_mananger, root, attachToRoot, component);
  }

  @NonNull
  public static DialogFileManangerBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the component overload, which inflates with no parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogFileManangerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogFileManangerBinding>inflateInternal(inflater, org.calnelor.messenger.R.layout.dialog_file_mananger, null, false, component);
  }

  /**
   * Binds a view already inflated from this layout, using the default component.
   */
  public static DialogFileManangerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogFileManangerBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id goes along so the inherited bind can pick the binding for that layout; the
    // cast expects that binding to be this type.
    return (DialogFileManangerBinding)bind(component, view, org.calnelor.messenger.R.layout.dialog_file_mananger);
  }
}
