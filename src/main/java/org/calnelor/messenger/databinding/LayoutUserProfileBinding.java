/*
 * Binds the user profile layout: inflate builds the view tree and passes its root to bind. bind
 * looks up the avatar, the top background image, four LinearLayout sections and four text views by
 * id. The binding keeps them in final fields alongside the ConstraintLayout root. bind checks
 * every view before building anything and throws on the first absent one, so callers can use each
 * field without null checks.
 */
package org.calnelor.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.calnelor.messenger.R;

/**
 * 个人资料界面
 */
public final class LayoutUserProfileBinding implements ViewBinding {
  /**
   * Returned by getRoot(); bind casts the inflated root to ConstraintLayout, so the layout's top
   * view must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final ImageView ivBgTop;

  @NonNull
  public final LinearLayout layoutMedal;

  @NonNull
  public final LinearLayout llChatCall;

  @NonNull
  public final LinearLayout llChatMessage;

  @NonNull
  public final LinearLayout llUser;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvUserCompany;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView tvUserOrgs;

  private LayoutUserProfileBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView avatar,
      @NonNull ImageView ivBgTop, @NonNull LinearLayout layoutMedal,
      @NonNull LinearLayout llChatCall, @NonNull LinearLayout llChatMessage,
      @NonNull LinearLayout llUser, @NonNull TextView tvMessage, @NonNull TextView tvUserCompany,
      @NonNull TextView tvUserName, @NonNull TextView tvUserOrgs) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.ivBgTop = ivBgTop;
    this.layoutMedal = layoutMedal;
    this.llChatCall = llChatCall;
    this.llChatMessage = llChatMessage;
    this.llUser = llUser;
    this.tvMessage = tvMessage;
    this.tvUserCompany = tvUserCompany;
    this.tvUserName = tvUserName;
    this.tvUserOrgs = tvUserOrgs;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout attributes get no parent layout params; use the
    // three-argument form when a container is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied here through addView rather than by the inflater, so a true flag
    // with a null parent fails.
    View root = inflater.inflate(R.layout.layout_user_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutUserProfileBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each of the ten lookups, so breaking out leaves the first absent id. For
    // example, if only tv_user_company is missing, avatar through tv_message are found, the break
    // happens there, and tv_user_name and tv_user_orgs are never looked up.
    missingId: {
      id = R.id.avatar;
      // The generic lookup casts to the declared type, so a view of another class under one of
      // these ids throws ClassCastException instead of being skipped.
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.iv_bg_top;
      ImageView ivBgTop = ViewBindings.findChildViewById(rootView, id);
      if (ivBgTop == null) {
        break missingId;
      }

      id = R.id.layoutMedal;
      LinearLayout layoutMedal = ViewBindings.findChildViewById(rootView, id);
      if (layoutMedal == null) {
        break missingId;
      }

      id = R.id.ll_chat_call;
      LinearLayout llChatCall = ViewBindings.findChildViewById(rootView, id);
      if (llChatCall == null) {
        break missingId;
      }

      id = R.id.ll_chat_message;
      LinearLayout llChatMessage = ViewBindings.findChildViewById(rootView, id);
      if (llChatMessage == null) {
        break missingId;
      }

      id = R.id.ll_user;
      LinearLayout llUser = ViewBindings.findChildViewById(rootView, id);
      if (llUser == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_user_company;
      TextView tvUserCompany = ViewBindings.findChildViewById(rootView, id);
      if (tvUserCompany == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.tv_user_orgs;
      TextView tvUserOrgs = ViewBindings.findChildViewById(rootView, id);
      if (tvUserOrgs == null) {
        break missingId;
      }

      // The root is cast only after all ten lookups pass, so a missing child is reported before a
      // wrong root type would be.
      return new LayoutUserProfileBinding((ConstraintLayout) rootView, avatar, ivBgTop, layoutMedal,
          llChatCall, llChatMessage, llUser, tvMessage, tvUserCompany, tvUserName, tvUserOrgs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
