/*
 * Binds the tab_viewpage_tools layout, whose root is a ConstraintLayout. The layout holds a top
 * FrameLayout, a RecyclerView and a spacer view. inflate produces the tree and passes it to bind.
 * bind checks each child in turn and returns a holder only when all three are found. Otherwise it
 * throws a NullPointerException that names the first missing id.
 */
package org.telegram.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.telegram.messenger.R;

public final class TabViewpageToolsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout layoutTop;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Typed as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View vSpace;

  private TabViewpageToolsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout layoutTop, @NonNull RecyclerView recyclerView, @NonNull View vSpace) {
    this.rootView = rootView;
    this.layoutTop = layoutTop;
    this.recyclerView = recyclerView;
    this.vSpace = vSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabViewpageToolsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabViewpageToolsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the return value. The explicit addView then
    // attaches it, which requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.tab_viewpage_tools, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabViewpageToolsBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so a break carries the missing id out of the block. For
    // example, if layoutTop is found but the RecyclerView is not, the message names the
    // recyclerView id from the other R class.
    missingId: {
      id = R.id.layoutTop;
      FrameLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutTop == null) {
        break missingId;
      }

      // This id comes from the com.calnelor.aim R class, unlike the other two, so the RecyclerView in
      // the layout must use that resource's id.
      id = com.calnelor.aim.R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The lookups are back on this package's R class here.
      id = R.id.vSpace;
      View vSpace = ViewBindings.findChildViewById(rootView, id);
      if (vSpace == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new TabViewpageToolsBinding((ConstraintLayout) rootView, layoutTop, recyclerView,
          vSpace);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
