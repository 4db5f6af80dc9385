/*
 * Declares the data-binding type for layout_web_view_container and exposes its one web view as a
 * field. Every inflate and bind overload ends in a ViewDataBinding helper given that layout's id.
 * The forms without a component argument supply DataBindingUtil's default component. Callers
 * receive the binding the library creates for the layout, cast to this abstract type; a subclass
 * fills webView through the protected constructor.
 */
package org.calnelor.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.calnelor.messenger.R;
import org.calnelor.ui.webview.CommonBridgeWebView;

public abstract class LayoutWebViewContainerBinding extends ViewDataBinding {
  @NonNull
  public final CommonBridgeWebView webView;

  /**
   * _localFieldCount is how many observable fields the subclass tracks; the subclass in this
   * package passes zero.
   */
  protected LayoutWebViewContainerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CommonBridgeWebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.webView = webView;
  }

  @NonNull
  public static LayoutWebViewContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the deprecated component-taking form using the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutWebViewContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout, optionally into root, and binds it, so the result
    // already refers to the new views.
    return ViewDataBinding.<LayoutWebViewContainerBinding>inflateInternal(inflater, R.layout.layout_web_view_container, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutWebViewContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutWebViewContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the view is never attached.
    return ViewDataBinding.<LayoutWebViewContainerBinding>inflateInternal(inflater, R.layout.layout_web_view_container, null, false, component);
  }

  @NonNull
  public static LayoutWebViewContainerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutWebViewContainerBinding bind(@NonNull View view, @Nullable Object component) {
    // Finds or creates the binding for view under this layout id. The cast assumes view was
    // inflated from layout_web_view_container.
    return (LayoutWebViewContainerBinding)bind(component, view, R.layout.layout_web_view_container);
  }
}
