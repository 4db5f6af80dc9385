/*
 * Binds the tab_viewpage_user layout, whose root is a ScrollView. The layout holds a
 * DrawerProfileAIMCell, a ConstraintLayout Group and four TextSettingsItemView rows. inflate
 * creates the tree and calls bind. bind resolves each child in order and returns an immutable
 * holder. If a child is missing, bind throws a NullPointerException that names the first missing
 * id.
 */
package org.telegram.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.telegram.messenger.R;
import org.telegram.ui.Cells.DrawerProfileAIMCell;
import org.telegram.ui.Cells.TextSettingsItemView;

public final class TabViewpageUserBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final DrawerProfileAIMCell drawerProfileCell;

  /**
   * A ConstraintLayout Group is a helper view; setting its visibility applies to the views it
   * references.
   */
  @NonNull
  public final Group groupSelf;

  @NonNull
  public final TextSettingsItemView layoutHelp;

  @NonNull
  public final TextSettingsItemView layoutPrivacy;

  @NonNull
  public final TextSettingsItemView layoutSetting;

  @NonNull
  public final TextSettingsItemView layoutUser;

  private TabViewpageUserBinding(@NonNull ScrollView rootView,
      @NonNull DrawerProfileAIMCell drawerProfileCell, @NonNull Group groupSelf,
      @NonNull TextSettingsItemView layoutHelp, @NonNull TextSettingsItemView layoutPrivacy,
      @NonNull TextSettingsItemView layoutSetting, @NonNull TextSettingsItemView layoutUser) {
    this.rootView = rootView;
    this.drawerProfileCell = drawerProfileCell;
    this.groupSelf = groupSelf;
    this.layoutHelp = layoutHelp;
    this.layoutPrivacy = layoutPrivacy;
    this.layoutSetting = layoutSetting;
    this.layoutUser = layoutUser;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static TabViewpageUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabViewpageUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. The root is attached by hand when attachToParent is
    // true, so parent must be non-null in that case.
    View root = inflater.inflate(R.layout.tab_viewpage_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabViewpageUserBinding bind(@NonNull View rootView) {
    int id;
    // Because each lookup assigns id before it runs, the code after the block reports the first id
    // that could not be found. For example, with the profile cell and group present but
    // layout_help absent, the message names layout_help.
    missingId: {
      id = R.id.drawerProfileCell;
      DrawerProfileAIMCell drawerProfileCell = ViewBindings.findChildViewById(rootView, id);
      if (drawerProfileCell == null) {
        break missingId;
      }

      // These ids use snake case while the fields use camel case, so the layout must keep names
      // such as group_self and layout_help.
      id = R.id.group_self;
      Group groupSelf = ViewBindings.findChildViewById(rootView, id);
      if (groupSelf == null) {
        break missingId;
      }

      id = R.id.layout_help;
      TextSettingsItemView layoutHelp = ViewBindings.findChildViewById(rootView, id);
      if (layoutHelp == null) {
        break missingId;
      }

      id = R.id.layout_privacy;
      TextSettingsItemView layoutPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (layoutPrivacy == null) {
        break missingId;
      }

      id = R.id.layout_setting;
      TextSettingsItemView layoutSetting = ViewBindings.findChildViewById(rootView, id);
      if (layoutSetting == null) {
        break missingId;
      }

      id = R.id.layout_user;
      TextSettingsItemView layoutUser = ViewBindings.findChildViewById(rootView, id);
      if (layoutUser == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ScrollView.
      return new TabViewpageUserBinding((ScrollView) rootView, drawerProfileCell, groupSelf,
          layoutHelp, layoutPrivacy, layoutSetting, layoutUser);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
