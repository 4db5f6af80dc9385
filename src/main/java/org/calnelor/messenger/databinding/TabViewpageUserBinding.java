/*
 * Inflates the tab_viewpage_user layout, a NestedScrollView, and binds a profile cell, a
 * constraint Group, four TextSettingsItemView rows and a RecyclerView. bind resolves the seven
 * children in order and throws naming the first missing id. The scroll view itself fills both root
 * and the private rootView, so the holder stores one object twice. getRoot and the public root
 * field therefore return the same view.
 */
package org.calnelor.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.calnelor.messenger.R;
import org.calnelor.ui.Cells.DrawerProfileAIMCell;
import org.calnelor.ui.Cells.TextSettingsItemView;

public final class TabViewpageUserBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final DrawerProfileAIMCell drawerProfileCell;

  /**
   * A ConstraintLayout Group is a helper whose visibility setting applies to the views it
   * references, not a container of its own.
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

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Public alias of the root scroll view, the same object getRoot returns, so it is never a
   * separate child.
   */
  @NonNull
  public final NestedScrollView root;

  private TabViewpageUserBinding(@NonNull NestedScrollView rootView,
      @NonNull DrawerProfileAIMCell drawerProfileCell, @NonNull Group groupSelf,
      @NonNull TextSettingsItemView layoutHelp, @NonNull TextSettingsItemView layoutPrivacy,
      @NonNull TextSettingsItemView layoutSetting, @NonNull TextSettingsItemView layoutUser,
      @NonNull RecyclerView recyclerView, @NonNull NestedScrollView root) {
    this.rootView = rootView;
    this.drawerProfileCell = drawerProfileCell;
    this.groupSelf = groupSelf;
    this.layoutHelp = layoutHelp;
    this.layoutPrivacy = layoutPrivacy;
    this.layoutSetting = layoutSetting;
    this.layoutUser = layoutUser;
    this.recyclerView = recyclerView;
    this.root = root;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static TabViewpageUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabViewpageUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value as the scroll view for bind, and attaching follows only on
    // request.
    View root = inflater.inflate(R.layout.tab_viewpage_user, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabViewpageUserBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.drawerProfileCell;
      DrawerProfileAIMCell drawerProfileCell = ViewBindings.findChildViewById(rootView, id);
      if (drawerProfileCell == null) {
        break missingId;
      }

      // This id and the four after it are snake case, such as group_self and layout_help, while
      // the fields are camel case. Both spellings must change together.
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

      // After this last lookup no break can occur, so id is never read again on the success path.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // No lookup is done here, since the root is reused directly. A missing root cannot trigger
      // the named error, but a root of the wrong type throws ClassCastException.
      NestedScrollView root = (NestedScrollView) rootView;

      return new TabViewpageUserBinding((NestedScrollView) rootView, drawerProfileCell, groupSelf,
          layoutHelp, layoutPrivacy, layoutSetting, layoutUser, recyclerView, root);
    }
    // Reached only through a break. With groupSelf missing, the profile cell lookup passes, id
    // holds R.id.group_self, and later children go unchecked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
