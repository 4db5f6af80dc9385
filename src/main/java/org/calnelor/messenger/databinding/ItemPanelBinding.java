/*
 * Binds the item_panel layout, a ConstraintLayout holding an AppCompatImageButton named imageView,
 * a FrameLayout named layout, and a TextView named text. Both inflate overloads finish in bind,
 * which resolves the three children in that order and builds the binding only once all are
 * present. The binding keeps plain final references and attaches no listeners or content.
 */
package org.calnelor.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.calnelor.messenger.R;

public final class ItemPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton imageView;

  @NonNull
  public final FrameLayout layout;

  @NonNull
  public final TextView text;

  private ItemPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton imageView, @NonNull FrameLayout layout,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.layout = layout;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // A binding made this way is detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only so the inflater can generate fitting layout params. Attaching is
    // deferred to the addView below.
    View root = inflater.inflate(R.layout.item_panel, parent, false);
    if (attachToParent) {
      // This throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPanelBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.imageView;
      // The field is named imageView, but the lookup expects an AppCompatImageButton, and the
      // constructor stores that type.
      AppCompatImageButton imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.layout;
      FrameLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The cast of the root runs only after the three lookups succeed. A root that is not a
      // ConstraintLayout throws ClassCastException.
      return new ItemPanelBinding((ConstraintLayout) rootView, imageView, layout, text);
    }
    // For example, with imageView and layout present but text absent, id ends as R.id.text and the
    // message names text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
