/*
 * Holds direct references to the four TextViews of an inflated dialog_update tree. Both inflate
 * overloads end in bind, which looks up every required child once and builds the binding only if
 * all exist, otherwise throwing with the first missing id.
 */
package org.calnelor.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.calnelor.messenger.R;

/**
 * Binds R.layout.dialog_update: the title, the notes, and the cancel and update buttons.
 */
public final class DialogUpdateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView updateInfo;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView btnUpdate;

  private DialogUpdateBinding(@NonNull LinearLayout rootView, @NonNull TextView title,
      @NonNull TextView updateInfo, @NonNull TextView cancel, @NonNull TextView btnUpdate) {
    this.rootView = rootView;
    this.title = title;
    this.updateInfo = updateInfo;
    this.cancel = cancel;
    this.btnUpdate = btnUpdate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's layout_* attributes have nothing to build LayoutParams from and
    // are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent supply LayoutParams without attaching; attaching is done by
    // addView below, so a true flag requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpdateBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it still holds the id that was not found;
    // checks run title, update_info, cancel, btn_update.
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      id = R.id.update_info;
      TextView updateInfo = ViewBindings.findChildViewById(rootView, id);
      if (updateInfo == null) {
        break missingId;
      }
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }
      id = R.id.btn_update;
      TextView btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }
      // The cast requires the layout's root to be a LinearLayout.
      return new DialogUpdateBinding((LinearLayout) rootView, title, updateInfo, cancel, btnUpdate);
    }
    // getResourceName gives the package:type/entry name, so the message reads as the XML id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
