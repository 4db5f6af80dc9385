/*
 * Binds the tab_viewpage_setting layout, whose root is a LinearLayout holding a settings screen.
 * inflate creates the tree and passes the root to bind. bind resolves twelve required children one
 * by one and builds an immutable holder from them. If any child is absent, bind stops at that
 * child and throws a NullPointerException naming its id, so the whole layout must stay in step
 * with the ids listed in bind.
 */
package org.telegram.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.telegram.messenger.R;
import org.telegram.ui.Cells.TextSettingsItemView;

public final class TabViewpageSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnLogout;

  @NonNull
  public final TextSettingsItemView layoutCacheClear;

  @NonNull
  public final TextSettingsItemView layoutDeviceManage;

  @NonNull
  public final TextSettingsItemView layoutFontSize;

  @NonNull
  public final TextSettingsItemView layoutNotification;

  /**
   * Bound as a plain TextView, unlike the four TextSettingsItemView rows above it, so it offers
   * only TextView methods.
   */
  @NonNull
  public final TextView layoutShowDesInsideNotification;

  @NonNull
  public final View line;

  @NonNull
  public final TextView logOff;

  /**
   * An ImageButton rather than a Switch, so it carries no checked state of its own.
   */
  @NonNull
  public final ImageButton switchNotification;

  @NonNull
  public final TextView tvFiling;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final View vBg;

  /**
   * Private, and its argument order must match the call at the end of bind. Several parameters
   * share a type, so swapping two of them would still compile but would bind the wrong views.
   */
  private TabViewpageSettingBinding(@NonNull LinearLayout rootView, @NonNull Button btnLogout,
      @NonNull TextSettingsItemView layoutCacheClear,
      @NonNull TextSettingsItemView layoutDeviceManage,
      @NonNull TextSettingsItemView layoutFontSize,
      @NonNull TextSettingsItemView layoutNotification,
      @NonNull TextView layoutShowDesInsideNotification, @NonNull View line,
      @NonNull TextView logOff, @NonNull ImageButton switchNotification, @NonNull TextView tvFiling,
      @NonNull TextView tvVersion, @NonNull View vBg) {
    this.rootView = rootView;
    this.btnLogout = btnLogout;
    this.layoutCacheClear = layoutCacheClear;
    this.layoutDeviceManage = layoutDeviceManage;
    this.layoutFontSize = layoutFontSize;
    this.layoutNotification = layoutNotification;
    this.layoutShowDesInsideNotification = layoutShowDesInsideNotification;
    this.line = line;
    this.logOff = logOff;
    this.switchNotification = switchNotification;
    this.tvFiling = tvFiling;
    this.tvVersion = tvVersion;
    this.vBg = vBg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabViewpageSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabViewpageSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching, so the value handed to bind is always the layout
    // root and never parent. A null parent combined with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.tab_viewpage_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabViewpageSettingBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in field order, and id records each one before it is tried. After a break,
    // id therefore holds the first id that was not found, and later views are never looked up.
    missingId: {
      id = R.id.btnLogout;
      Button btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.layoutCacheClear;
      TextSettingsItemView layoutCacheClear = ViewBindings.findChildViewById(rootView, id);
      if (layoutCacheClear == null) {
        break missingId;
      }

      id = R.id.layoutDeviceManage;
      TextSettingsItemView layoutDeviceManage = ViewBindings.findChildViewById(rootView, id);
      if (layoutDeviceManage == null) {
        break missingId;
      }

      id = R.id.layoutFontSize;
      TextSettingsItemView layoutFontSize = ViewBindings.findChildViewById(rootView, id);
      if (layoutFontSize == null) {
        break missingId;
      }

      id = R.id.layoutNotification;
      TextSettingsItemView layoutNotification = ViewBindings.findChildViewById(rootView, id);
      if (layoutNotification == null) {
        break missingId;
      }

      id = R.id.layoutShowDesInsideNotification;
      TextView layoutShowDesInsideNotification = ViewBindings.findChildViewById(rootView, id);
      if (layoutShowDesInsideNotification == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.logOff;
      TextView logOff = ViewBindings.findChildViewById(rootView, id);
      if (logOff == null) {
        break missingId;
      }

      id = R.id.switchNotification;
      ImageButton switchNotification = ViewBindings.findChildViewById(rootView, id);
      if (switchNotification == null) {
        break missingId;
      }

      id = R.id.tvFiling;
      TextView tvFiling = ViewBindings.findChildViewById(rootView, id);
      if (tvFiling == null) {
        break missingId;
      }

      // The id is tv_version while the field is tvVersion, so a layout edit must keep the
      // snake-case id.
      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.vBg;
      View vBg = ViewBindings.findChildViewById(rootView, id);
      if (vBg == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException.
      return new TabViewpageSettingBinding((LinearLayout) rootView, btnLogout, layoutCacheClear,
          layoutDeviceManage, layoutFontSize, layoutNotification, layoutShowDesInsideNotification,
          line, logOff, switchNotification, tvFiling, tvVersion, vBg);
    }
    // The id is converted to its resource name for the message. An id unknown to these resources
    // would make getResourceName throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
