/*
 * Binds the layout_voip_action layout: inflate builds the view tree and passes its root to bind.
 * bind finds the ibEnd, ibHf and ibMic image buttons, the ivAdd button and four text views by id.
 * The root ConstraintLayout is stored twice, as rootView and as root. bind throws on the first
 * absent view, so a returned binding has every field set.
 */
package org.calnelor.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.calnelor.messenger.R;

public final class LayoutVoipActionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton ibEnd;

  @NonNull
  public final ImageButton ibHf;

  @NonNull
  public final ImageButton ibMic;

  @NonNull
  public final Button ivAdd;

  /**
   * Same object as rootView and getRoot(); bind casts the root rather than searching the tree for
   * it.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView tvEndTxt;

  @NonNull
  public final TextView tvExceptionStatus;

  @NonNull
  public final TextView tvHfTxt;

  @NonNull
  public final TextView tvMicTxt;

  private LayoutVoipActionBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton ibEnd,
      @NonNull ImageButton ibHf, @NonNull ImageButton ibMic, @NonNull Button ivAdd,
      @NonNull ConstraintLayout root, @NonNull TextView tvEndTxt,
      @NonNull TextView tvExceptionStatus, @NonNull TextView tvHfTxt, @NonNull TextView tvMicTxt) {
    this.rootView = rootView;
    this.ibEnd = ibEnd;
    this.ibHf = ibHf;
    this.ibMic = ibMic;
    this.ivAdd = ivAdd;
    this.root = root;
    this.tvEndTxt = tvEndTxt;
    this.tvExceptionStatus = tvExceptionStatus;
    this.tvHfTxt = tvHfTxt;
    this.tvMicTxt = tvMicTxt;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVoipActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVoipActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so the parent only shapes layout params; attachToParent
    // true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_voip_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVoipActionBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run ibEnd, ibHf, ibMic, ivAdd, then the four text views; id holds the current one,
    // so a break names the first absent view in that order.
    missingId: {
      id = R.id.ibEnd;
      ImageButton ibEnd = ViewBindings.findChildViewById(rootView, id);
      if (ibEnd == null) {
        break missingId;
      }

      id = R.id.ibHf;
      ImageButton ibHf = ViewBindings.findChildViewById(rootView, id);
      if (ibHf == null) {
        break missingId;
      }

      id = R.id.ibMic;
      ImageButton ibMic = ViewBindings.findChildViewById(rootView, id);
      if (ibMic == null) {
        break missingId;
      }

      id = R.id.ivAdd;
      Button ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      // This cast comes after the four button lookups. With a wrong root type and ibMic missing,
      // the NullPointerException for ibMic is thrown. With all buttons present, the cast throws
      // ClassCastException before any text view is checked.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.tvEndTxt;
      TextView tvEndTxt = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTxt == null) {
        break missingId;
      }

      id = R.id.tvExceptionStatus;
      TextView tvExceptionStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvExceptionStatus == null) {
        break missingId;
      }

      id = R.id.tvHfTxt;
      TextView tvHfTxt = ViewBindings.findChildViewById(rootView, id);
      if (tvHfTxt == null) {
        break missingId;
      }

      id = R.id.tvMicTxt;
      TextView tvMicTxt = ViewBindings.findChildViewById(rootView, id);
      if (tvMicTxt == null) {
        break missingId;
      }

      return new LayoutVoipActionBinding((ConstraintLayout) rootView, ibEnd, ibHf, ibMic, ivAdd,
          root, tvEndTxt, tvExceptionStatus, tvHfTxt, tvMicTxt);
    }
    // getResourceName yields the full package:type/entry name, so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
