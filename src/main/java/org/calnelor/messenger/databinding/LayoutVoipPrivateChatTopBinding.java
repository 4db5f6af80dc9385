/*
 * Holds direct references to the views of the layout_voip_private_chat_top layout. Both inflate
 * overloads end in bind, which finds six required children by id in a fixed order and throws a
 * NullPointerException naming the first one absent. A complete instance is built only when every
 * lookup succeeds, and it then just exposes the views.
 */
package org.calnelor.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.calnelor.messenger.R;

public final class LayoutVoipPrivateChatTopBinding implements ViewBinding {
  /**
   * Returned by getRoot. The cast in bind means the layout's top view must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton ibHolder;

  @NonNull
  public final FrameLayout layoutAvatar;

  /**
   * The same view as rootView, exposed as a public field.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvCallStatus;

  @NonNull
  public final TextView tvCompany;

  @NonNull
  public final TextView tvNickName;

  /**
   * Reached only through bind, so every field refers to a view that was found.
   */
  private LayoutVoipPrivateChatTopBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton ibHolder, @NonNull FrameLayout layoutAvatar,
      @NonNull ConstraintLayout root, @NonNull TextView title, @NonNull TextView tvCallStatus,
      @NonNull TextView tvCompany, @NonNull TextView tvNickName) {
    this.rootView = rootView;
    this.ibHolder = ibHolder;
    this.layoutAvatar = layoutAvatar;
    this.root = root;
    this.title = title;
    this.tvCallStatus = tvCallStatus;
    this.tvCompany = tvCompany;
    this.tvNickName = tvNickName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVoipPrivateChatTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVoipPrivateChatTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching yields layout params sized for that parent while
    // keeping the returned view the layout root that bind expects.
    View root = inflater.inflate(R.layout.layout_voip_private_chat_top, parent, false);
    // attachToParent true with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVoipPrivateChatTopBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.ibHolder;
      ImageButton ibHolder = ViewBindings.findChildViewById(rootView, id);
      if (ibHolder == null) {
        break missingId;
      }

      id = R.id.layoutAvatar;
      FrameLayout layoutAvatar = ViewBindings.findChildViewById(rootView, id);
      if (layoutAvatar == null) {
        break missingId;
      }

      // A root of another type throws ClassCastException here, after ibHolder and layoutAvatar
      // were found but before title is checked.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tvCallStatus;
      TextView tvCallStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvCallStatus == null) {
        break missingId;
      }

      id = R.id.tvCompany;
      TextView tvCompany = ViewBindings.findChildViewById(rootView, id);
      if (tvCompany == null) {
        break missingId;
      }

      id = R.id.tvNickName;
      TextView tvNickName = ViewBindings.findChildViewById(rootView, id);
      if (tvNickName == null) {
        break missingId;
      }

      // Only reached once all six lookups returned views.
      return new LayoutVoipPrivateChatTopBinding((ConstraintLayout) rootView, ibHolder, layoutAvatar,
          root, title, tvCallStatus, tvCompany, tvNickName);
    }
    // For example, a missing tvCompany leaves id at R.id.tvCompany, so the message ends with its
    // package-qualified name, :id/tvCompany.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
