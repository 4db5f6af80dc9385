/*
 * Binds fragment_voip_create_meetting: a Button and two ImageButtons looked up by id under a
 * ConstraintLayout root. Both inflate overloads go through bind, which either returns a binding
 * with every field set or throws naming the first id it could not find.
 */
package org.calnelor.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.calnelor.messenger.R;

/**
 * Binds R.layout.fragment_voip_create_meetting: the mic choice, close and join.
 */
public final class FragmentVoipCreateMeettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btAdd;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final ImageButton ibMic;

  /**
   * Same ConstraintLayout instance as rootView and getRoot(); bind passes it twice.
   */
  @NonNull
  public final ConstraintLayout root;

  private FragmentVoipCreateMeettingBinding(@NonNull ConstraintLayout rootView, @NonNull Button btAdd, @NonNull ImageButton ibClose, @NonNull ImageButton ibMic, @NonNull ConstraintLayout root) {
    this.rootView = rootView;
    this.btAdd = btAdd;
    this.ibClose = ibClose;
    this.ibMic = ibMic;
    this.root = root;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVoipCreateMeettingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so root layout_* attributes are dropped and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVoipCreateMeettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation itself never attaches; a true attachToParent triggers addView and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_voip_create_meetting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVoipCreateMeettingBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run btAdd, ibClose, ibMic; id is set before each, so a break carries the missing id
    // out of the block.
    missingId: {
      id = R.id.btAdd;
      Button btAdd = ViewBindings.findChildViewById(rootView, id);
      if (btAdd == null) {
        break missingId;
      }
      id = R.id.ibClose;
      ImageButton ibClose = ViewBindings.findChildViewById(rootView, id);
      if (ibClose == null) {
        break missingId;
      }
      id = R.id.ibMic;
      ImageButton ibMic = ViewBindings.findChildViewById(rootView, id);
      if (ibMic == null) {
        break missingId;
      }
      ConstraintLayout root = (ConstraintLayout) rootView;
      // Both cast arguments are the same view; a root that is not a ConstraintLayout throws
      // ClassCastException.
      return new FragmentVoipCreateMeettingBinding((ConstraintLayout) rootView, btAdd, ibClose, ibMic, root);
    }
    // Converts the id to its resource name so the error names the XML id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
