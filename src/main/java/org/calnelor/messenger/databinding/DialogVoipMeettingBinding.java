/*
 * Binds the three TextView rows of dialog_voip_meetting and exposes the root twice, as getRoot()
 * and as the public root field. Both inflate overloads delegate to bind, which fails fast with the
 * resource name of the first row it cannot find.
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
 * Binds R.layout.dialog_voip_meetting: leave, end and cancel rows.
 */
public final class DialogVoipMeettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView layoutCancel;

  @NonNull
  public final TextView layoutEnd;

  @NonNull
  public final TextView layoutLeave;

  /**
   * Always the same LinearLayout object as rootView; bind passes the root view for both arguments.
   */
  @NonNull
  public final LinearLayout root;

  private DialogVoipMeettingBinding(@NonNull LinearLayout rootView, @NonNull TextView layoutCancel, @NonNull TextView layoutEnd, @NonNull TextView layoutLeave, @NonNull LinearLayout root) {
    this.rootView = rootView;
    this.layoutCancel = layoutCancel;
    this.layoutEnd = layoutEnd;
    this.layoutLeave = layoutLeave;
    this.root = root;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVoipMeettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and parentless, so the caller must add the root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVoipMeettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is honoured by addView below rather than by inflate; with true, parent must
    // not be null.
    View root = inflater.inflate(R.layout.dialog_voip_meetting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVoipMeettingBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id at the row whose lookup failed; rows are checked cancel, end, leave, so
    // that is the order in which gaps are reported.
    missingId: {
      id = R.id.layoutCancel;
      TextView layoutCancel = ViewBindings.findChildViewById(rootView, id);
      if (layoutCancel == null) {
        break missingId;
      }
      id = R.id.layoutEnd;
      TextView layoutEnd = ViewBindings.findChildViewById(rootView, id);
      if (layoutEnd == null) {
        break missingId;
      }
      id = R.id.layoutLeave;
      TextView layoutLeave = ViewBindings.findChildViewById(rootView, id);
      if (layoutLeave == null) {
        break missingId;
      }
      LinearLayout root = (LinearLayout) rootView;
      return new DialogVoipMeettingBinding((LinearLayout) rootView, layoutCancel, layoutEnd, layoutLeave, root);
    }
    // Reached only through a break from the block above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
