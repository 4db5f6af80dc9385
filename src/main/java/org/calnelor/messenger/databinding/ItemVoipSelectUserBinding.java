/*
 * Gives typed access to the item_voip_select_user layout: a RelativeLayout root plus three
 * required child views. Both inflate methods end in bind, and bind can also wrap a view the caller
 * already has. bind finds every child or throws, and the private constructor is only reached after
 * all checks pass, so no child field of a returned binding is null.
 */
package org.calnelor.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.calnelor.messenger.R;
import org.calnelor.ui.ActionBar.SimpleTextView;

public final class ItemVoipSelectUserBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView, because bind casts the root itself rather than looking up a child
   * with an id.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final FrameLayout layoutImage;

  @NonNull
  public final SimpleTextView name;

  @NonNull
  public final TextView tvRemove;

  private ItemVoipSelectUserBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout container, @NonNull FrameLayout layoutImage,
      @NonNull SimpleTextView name, @NonNull TextView tvRemove) {
    this.rootView = rootView;
    this.container = container;
    this.layoutImage = layoutImage;
    this.name = name;
    this.tvRemove = tvRemove;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVoipSelectUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and is not added to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVoipSelectUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params suited to
    // parent without adding the view. Adding happens just below, and only on request, so parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_voip_select_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVoipSelectUserBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required child view that is missing.
    int id;
    missingId: {
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.layoutImage;
      FrameLayout layoutImage = ViewBindings.findChildViewById(rootView, id);
      if (layoutImage == null) {
        break missingId;
      }

      id = R.id.name;
      SimpleTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.tvRemove;
      TextView tvRemove = ViewBindings.findChildViewById(rootView, id);
      if (tvRemove == null) {
        break missingId;
      }

      return new ItemVoipSelectUserBinding((RelativeLayout) rootView, container, layoutImage, name,
          tvRemove);
    }
    // Example: if layoutImage and name are found but tvRemove is not, id still holds R.id.tvRemove
    // here, so the message carries that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
