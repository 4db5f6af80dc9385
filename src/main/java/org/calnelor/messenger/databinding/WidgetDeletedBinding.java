/*
 * Inflates the widget_deleted layout, binds its text view and keeps the FrameLayout root. bind
 * performs one lookup, for the text. widgetEdititem is the root itself, so getRoot and that field
 * return the same view.
 */
package org.calnelor.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.calnelor.messenger.R;

public final class WidgetDeletedBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView widgetDeletedText;

  /**
   * The root FrameLayout, stored again under this name, not a child found by id.
   */
  @NonNull
  public final FrameLayout widgetEdititem;

  private WidgetDeletedBinding(@NonNull FrameLayout rootView,
      @NonNull TextView widgetDeletedText, @NonNull FrameLayout widgetEdititem) {
    this.rootView = rootView;
    this.widgetDeletedText = widgetDeletedText;
    this.widgetEdititem = widgetEdititem;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetDeletedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetDeletedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout root for bind. The parent only supplies layout
    // params unless attachToParent is true.
    View root = inflater.inflate(R.layout.widget_deleted, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetDeletedBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.widget_deleted_text;
      TextView widgetDeletedText = ViewBindings.findChildViewById(rootView, id);
      if (widgetDeletedText == null) {
        break missingId;
      }

      // No lookup is needed here. A root that is not a FrameLayout throws ClassCastException
      // rather than the missing-view error.
      FrameLayout widgetEdititem = (FrameLayout) rootView;

      return new WidgetDeletedBinding((FrameLayout) rootView, widgetDeletedText, widgetEdititem);
    }
    // Only the text lookup can break, so the message always names R.id.widget_deleted_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
