/*
 * Declares the data-binding type for layout_webview_menu and exposes seven of its views as fields.
 * Each inflate and bind overload ends in ViewDataBinding with this layout's id. The forms without
 * a component fall back to DataBindingUtil's default component. The result is the library's
 * binding for the layout, cast to this type, with the fields filled by a subclass through the
 * protected constructor.
 */
package org.calnelor.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.calnelor.messenger.R;

public abstract class LayoutWebviewMenuBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivLink;

  @NonNull
  public final ImageView ivRefresh;

  @NonNull
  public final TextView tvLink;

  @NonNull
  public final TextView tvRefresh;

  @NonNull
  public final View vDivider1;

  @NonNull
  public final View vLink;

  @NonNull
  public final View vRefresh;

  /**
   * Views arrive in the same order as the fields, which is not their order in the layout. The
   * subclass maps its array slots onto this parameter order.
   */
  protected LayoutWebviewMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivLink, ImageView ivRefresh, TextView tvLink, TextView tvRefresh, View vDivider1,
      View vLink, View vRefresh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivLink = ivLink;
    this.ivRefresh = ivRefresh;
    this.tvLink = tvLink;
    this.tvRefresh = tvRefresh;
    this.vDivider1 = vDivider1;
    this.vLink = vLink;
    this.vRefresh = vRefresh;
  }

  @NonNull
  public static LayoutWebviewMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the deprecated overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutWebviewMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout, optionally attaching it to root, and returns it already
    // bound.
    return ViewDataBinding.<LayoutWebviewMenuBinding>inflateInternal(inflater, R.layout.layout_webview_menu, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutWebviewMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutWebviewMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and never attaches.
    return ViewDataBinding.<LayoutWebviewMenuBinding>inflateInternal(inflater, R.layout.layout_webview_menu, null, false, component);
  }

  @NonNull
  public static LayoutWebviewMenuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutWebviewMenuBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view came from layout_webview_menu, since the lookup is keyed by that
    // layout id.
    return (LayoutWebviewMenuBinding)bind(component, view, R.layout.layout_webview_menu);
  }
}
