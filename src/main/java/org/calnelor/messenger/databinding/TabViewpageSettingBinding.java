/*
 * Inflates the tab_viewpage_setting layout and binds its thirteen child views, mostly
 * TextSettingsItemView rows plus buttons and text, into final fields. inflate always delegates to
 * bind. bind resolves the children one by one in declaration order and stops at the first missing
 * one, reporting it by resource name. Only a fully resolved layout produces a holder, so every
 * public field is non-null for its whole lifetime, and getRoot returns the LinearLayout root.
 */
package org.calnelor.messenger.databinding;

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

import org.calnelor.messenger.R;
import org.calnelor.ui.Cells.TextSettingsItemView;

public final class TabViewpageSettingBinding implements ViewBinding {
  /**
   * The layout root. It is private and exposed only through getRoot, so callers cannot swap it.
   */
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

  @NonNull
  public final TextSettingsItemView layoutSendLog;

  /**
   * Unlike the other layout-prefixed fields, which are TextSettingsItemView rows, this one is
   * bound as a plain TextView.
   */
  @NonNull
  public final TextView layoutShowDesInsideNotification;

  @NonNull
  public final View line;

  @NonNull
  public final TextView logOff;

  @NonNull
  public final ImageButton switchNotification;

  @NonNull
  public final TextView tvFiling;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final View vBg;

  /**
   * Private, so instances come only from bind, which passes each argument only after finding it as
   * a non-null view.
   */
  private TabViewpageSettingBinding(@NonNull LinearLayout rootView, @NonNull Button btnLogout,
      @NonNull TextSettingsItemView layoutCacheClear,
      @NonNull TextSettingsItemView layoutDeviceManage,
      @NonNull TextSettingsItemView layoutFontSize,
      @NonNull TextSettingsItemView layoutNotification,
      @NonNull TextSettingsItemView layoutSendLog,
      @NonNull TextView layoutShowDesInsideNotification, @NonNull View line,
      @NonNull TextView logOff, @NonNull ImageButton switchNotification, @NonNull TextView tvFiling,
      @NonNull TextView tvVersion, @NonNull View vBg) {
    this.rootView = rootView;
    this.btnLogout = btnLogout;
    this.layoutCacheClear = layoutCacheClear;
    this.layoutDeviceManage = layoutDeviceManage;
    this.layoutFontSize = layoutFontSize;
    this.layoutNotification = layoutNotification;
    this.layoutSendLog = layoutSendLog;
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
    // With no parent, the root gets no layout params from a container and stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabViewpageSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself, which bind needs. A true
    // flag would return the parent instead, so attachment is a separate step.
    View root = inflater.inflate(R.layout.tab_viewpage_setting, parent, false);
    // Calling this with true and a null parent fails at addView, so a parent must accompany
    // attachToParent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabViewpageSettingBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnLogout;
      // Lookups run in field order. Reordering them changes which id is reported when several
      // views are missing, but not the success case.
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

      id = R.id.layoutSendLog;
      TextSettingsItemView layoutSendLog = ViewBindings.findChildViewById(rootView, id);
      if (layoutSendLog == null) {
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

      // The layout id is snake case, tv_version, while the field is tvVersion. A search for the
      // field name will not find this id.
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

      // The root is cast only after all thirteen lookups pass. A root that is not a LinearLayout
      // throws ClassCastException rather than the named error.
      return new TabViewpageSettingBinding((LinearLayout) rootView, btnLogout, layoutCacheClear,
          layoutDeviceManage, layoutFontSize, layoutNotification, layoutSendLog,
          layoutShowDesInsideNotification, line, logOff, switchNotification, tvFiling, tvVersion,
          vBg);
    }
    // Only reached by a break, with id left at the first failed lookup. If layoutSendLog is
    // missing, the five lookups before it pass and the message names its id, while the remaining
    // seven are never tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
