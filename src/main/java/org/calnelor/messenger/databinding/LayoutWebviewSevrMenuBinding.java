/*
 * Declares the data-binding type for layout_webview_sevr_menu and exposes six of its views as
 * fields. Its inflate overloads end in ViewDataBinding.inflateInternal and its bind overloads end
 * in ViewDataBinding.bind, all with this layout's id. The forms without a component supply
 * DataBindingUtil's default component. Callers get the library's binding for the layout, cast to
 * this type, with the fields set by a subclass through the protected constructor.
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

public abstract class LayoutWebviewSevrMenuBinding extends ViewDataBinding {
  @NonNull
  public final View bgTitle;

  @NonNull
  public final ImageView ivTitle;

  @NonNull
  public final TextView tvConnection;

  @NonNull
  public final TextView tvTipcText;

  @NonNull
  public final TextView tvTitleText;

  @NonNull
  public final View vConnection;

  /**
   * Parameters follow field order, not layout order, and the subclass picks array slots to fit it.
   */
  protected LayoutWebviewSevrMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View bgTitle, ImageView ivTitle, TextView tvConnection, TextView tvTipcText,
      TextView tvTitleText, View vConnection) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bgTitle = bgTitle;
    this.ivTitle = ivTitle;
    this.tvConnection = tvConnection;
    this.tvTipcText = tvTipcText;
    this.tvTitleText = tvTitleText;
    this.vConnection = vConnection;
  }

  @NonNull
  public static LayoutWebviewSevrMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the deprecated four-argument form with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutWebviewSevrMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates and binds in one step, attaching to root only when attachToRoot is true.
    return ViewDataBinding.<LayoutWebviewSevrMenuBinding>inflateInternal(inflater, R.layout.layout_webview_sevr_menu, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutWebviewSevrMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutWebviewSevrMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent, so the view is left unattached.
    return ViewDataBinding.<LayoutWebviewSevrMenuBinding>inflateInternal(inflater, R.layout.layout_webview_sevr_menu, null, false, component);
  }

  @NonNull
  public static LayoutWebviewSevrMenuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutWebviewSevrMenuBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from layout_webview_sevr_menu, because the lookup
    // uses that layout id.
    return (LayoutWebviewSevrMenuBinding)bind(component, view, R.layout.layout_webview_sevr_menu);
  }
}
