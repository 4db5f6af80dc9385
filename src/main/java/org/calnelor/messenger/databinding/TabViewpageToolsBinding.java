/*
 * Inflates the tab_viewpage_tools layout and binds its top container, a NoAutoScrollRecyclerView
 * and a spacer view to final fields. inflate delegates to bind, which resolves the three children
 * in order and throws naming the first id it cannot find. Callers get a holder whose
 * ConstraintLayout root comes from getRoot.
 */
package org.calnelor.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.NoAutoScrollRecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.calnelor.messenger.R;

public final class TabViewpageToolsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout layoutTop;

  @NonNull
  public final NoAutoScrollRecyclerView recyclerView;

  @NonNull
  public final View vSpace;

  private TabViewpageToolsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout layoutTop, @NonNull NoAutoScrollRecyclerView recyclerView,
      @NonNull View vSpace) {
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
    // The inflater receives false so it returns the layout root for bind. The optional addView
    // below does the attaching.
    View root = inflater.inflate(R.layout.tab_viewpage_tools, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabViewpageToolsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.layoutTop;
      FrameLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutTop == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      // The found view is cast to the declared type on assignment. If the layout declares another
      // class under this id, a ClassCastException is thrown rather than the missing-view error.
      NoAutoScrollRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.vSpace;
      View vSpace = ViewBindings.findChildViewById(rootView, id);
      if (vSpace == null) {
        break missingId;
      }

      // The root cast happens only after layoutTop, recyclerView and vSpace are all found.
      return new TabViewpageToolsBinding((ConstraintLayout) rootView, layoutTop, recyclerView,
          vSpace);
    }
    // If vSpace is absent while the other two exist, id holds R.id.vSpace here, and the message
    // names that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
