/*
 * Binds the layout_voip_call layout: inflate builds the view tree and passes the root to bind.
 * bind finds the ibReceive and ibRefuse buttons and the tvCall and tvRefuseTxt texts by id, and
 * keeps the root twice, as rootView and as root. bind throws on the first absent view.
 */
package org.calnelor.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.calnelor.messenger.R;

public final class LayoutVoipCallBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton ibReceive;

  @NonNull
  public final ImageButton ibRefuse;

  /**
   * Same view as rootView; bind casts the root instead of looking it up.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView tvCall;

  @NonNull
  public final TextView tvRefuseTxt;

  private LayoutVoipCallBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton ibReceive,
      @NonNull ImageButton ibRefuse, @NonNull ConstraintLayout root, @NonNull TextView tvCall,
      @NonNull TextView tvRefuseTxt) {
    this.rootView = rootView;
    this.ibReceive = ibReceive;
    this.ibRefuse = ibRefuse;
    this.root = root;
    this.tvCall = tvCall;
    this.tvRefuseTxt = tvRefuseTxt;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVoipCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVoipCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView does when asked, so a null parent with attachToParent
    // true fails there.
    View root = inflater.inflate(R.layout.layout_voip_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVoipCallBinding bind(@NonNull View rootView) {
    int id;
    // id follows the lookups in the order ibReceive, ibRefuse, tvCall, tvRefuseTxt, so a break
    // leaves it naming the first absent view.
    missingId: {
      id = R.id.ibReceive;
      ImageButton ibReceive = ViewBindings.findChildViewById(rootView, id);
      if (ibReceive == null) {
        break missingId;
      }

      id = R.id.ibRefuse;
      ImageButton ibRefuse = ViewBindings.findChildViewById(rootView, id);
      if (ibRefuse == null) {
        break missingId;
      }

      // The root cast falls between the button and text lookups: a wrong root type is reported
      // only once both buttons are found, and before either text view is checked.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.tvCall;
      TextView tvCall = ViewBindings.findChildViewById(rootView, id);
      if (tvCall == null) {
        break missingId;
      }

      id = R.id.tvRefuseTxt;
      TextView tvRefuseTxt = ViewBindings.findChildViewById(rootView, id);
      if (tvRefuseTxt == null) {
        break missingId;
      }

      return new LayoutVoipCallBinding((ConstraintLayout) rootView, ibReceive, ibRefuse, root,
          tvCall, tvRefuseTxt);
    }
    // The resource name of the absent id, not its integer value, ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
