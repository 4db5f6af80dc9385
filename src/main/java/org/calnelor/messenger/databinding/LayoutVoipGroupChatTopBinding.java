/*
 * Holds direct references to the views of the layout_voip_group_chat_top layout so callers can
 * reach them without repeated lookups. Both inflate overloads end in bind, and bind also accepts a
 * view that was inflated elsewhere. bind looks up each required child by id in a fixed order. An
 * instance is built only when every child is found; the first absent id instead raises a
 * NullPointerException naming that resource. After construction the object only stores the views
 * and never changes them.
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
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.calnelor.messenger.R;

public final class LayoutVoipGroupChatTopBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot. bind casts the passed view to ConstraintLayout, so
   * the layout must have one at its top.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group applies its visibility to every view it references, so callers can
   * show or hide a set of views with one call.
   */
  @NonNull
  public final Group groupComing;

  @NonNull
  public final Group groupEstablished;

  @NonNull
  public final ImageButton ibHolder;

  @NonNull
  public final FrameLayout layoutAvatar;

  @NonNull
  public final RecyclerView recyclerUser;

  /**
   * The same object as rootView, because bind stores the one cast root under both fields.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvInitiator;

  @NonNull
  public final TextView tvInviter;

  @NonNull
  public final TextView tvMeetingPeoples;

  @NonNull
  public final TextView tvMeetingTime;

  @NonNull
  public final TextView tvMeetingUser;

  @NonNull
  public final TextView tvPeopleCount;

  /**
   * Private, so instances come only from bind, which passes a view in every argument.
   */
  private LayoutVoipGroupChatTopBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group groupComing, @NonNull Group groupEstablished, @NonNull ImageButton ibHolder,
      @NonNull FrameLayout layoutAvatar, @NonNull RecyclerView recyclerUser,
      @NonNull ConstraintLayout root, @NonNull TextView title, @NonNull TextView tvInitiator,
      @NonNull TextView tvInviter, @NonNull TextView tvMeetingPeoples,
      @NonNull TextView tvMeetingTime, @NonNull TextView tvMeetingUser,
      @NonNull TextView tvPeopleCount) {
    this.rootView = rootView;
    this.groupComing = groupComing;
    this.groupEstablished = groupEstablished;
    this.ibHolder = ibHolder;
    this.layoutAvatar = layoutAvatar;
    this.recyclerUser = recyclerUser;
    this.root = root;
    this.title = title;
    this.tvInitiator = tvInitiator;
    this.tvInviter = tvInviter;
    this.tvMeetingPeoples = tvMeetingPeoples;
    this.tvMeetingTime = tvMeetingTime;
    this.tvMeetingUser = tvMeetingUser;
    this.tvPeopleCount = tvPeopleCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVoipGroupChatTopBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVoipGroupChatTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets the inflater build layout params for that
    // parent without adding the view. Attaching is done separately, so bind receives the layout's
    // own root and not the parent that inflate would return on attach.
    View root = inflater.inflate(R.layout.layout_voip_group_chat_top, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVoipGroupChatTopBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.groupComing;
      // findChildViewById searches the views below rootView, not rootView itself, and returns null
      // when no match is found.
      Group groupComing = ViewBindings.findChildViewById(rootView, id);
      if (groupComing == null) {
        break missingId;
      }

      id = R.id.groupEstablished;
      Group groupEstablished = ViewBindings.findChildViewById(rootView, id);
      if (groupEstablished == null) {
        break missingId;
      }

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

      id = R.id.recyclerUser;
      RecyclerView recyclerUser = ViewBindings.findChildViewById(rootView, id);
      if (recyclerUser == null) {
        break missingId;
      }

      // The cast sits between lookups. If the root is not a ConstraintLayout, a ClassCastException
      // is thrown here, after the first five children were found and before title is checked.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tvInitiator;
      TextView tvInitiator = ViewBindings.findChildViewById(rootView, id);
      if (tvInitiator == null) {
        break missingId;
      }

      id = R.id.tvInviter;
      TextView tvInviter = ViewBindings.findChildViewById(rootView, id);
      if (tvInviter == null) {
        break missingId;
      }

      id = R.id.tvMeetingPeoples;
      TextView tvMeetingPeoples = ViewBindings.findChildViewById(rootView, id);
      if (tvMeetingPeoples == null) {
        break missingId;
      }

      id = R.id.tvMeetingTime;
      TextView tvMeetingTime = ViewBindings.findChildViewById(rootView, id);
      if (tvMeetingTime == null) {
        break missingId;
      }

      id = R.id.tvMeetingUser;
      TextView tvMeetingUser = ViewBindings.findChildViewById(rootView, id);
      if (tvMeetingUser == null) {
        break missingId;
      }

      id = R.id.tvPeopleCount;
      TextView tvPeopleCount = ViewBindings.findChildViewById(rootView, id);
      if (tvPeopleCount == null) {
        break missingId;
      }

      // Reached only when all twelve child lookups succeeded. The root is passed twice, once as
      // rootView and once as root.
      return new LayoutVoipGroupChatTopBinding((ConstraintLayout) rootView, groupComing,
          groupEstablished, ibHolder, layoutAvatar, recyclerUser, root, title, tvInitiator,
          tvInviter, tvMeetingPeoples, tvMeetingTime, tvMeetingUser, tvPeopleCount);
    }
    // id still holds the failed lookup. For example, if tvInviter is absent, getResourceName
    // yields the package-qualified name and the message ends with :id/tvInviter.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
