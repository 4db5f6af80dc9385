/*
 * Holds typed references to every view of the activity_robot_edit layout, so callers reach them as
 * fields instead of searching by ID. Both inflate overloads end in bind, and a root that is
 * already inflated can be passed to bind directly. bind either resolves all fourteen child views
 * plus the root or throws, so no field of a returned instance is null. The IDs come from three R
 * classes, so the layout must use exactly those IDs for the lookups to succeed.
 */
package org.calnelor.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.calnelor.messenger.R;

public final class ActivityRobotEditBinding implements ViewBinding {
  /**
   * Root of the layout, cast to ConstraintLayout in bind and handed out by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final EditText etRobotName;

  @NonNull
  public final ImageView ivRobot;

  @NonNull
  public final ImageView ivTitleBack;

  @NonNull
  public final View line;

  @NonNull
  public final LinearLayoutCompat llChat;

  @NonNull
  public final LinearLayoutCompat llName;

  @NonNull
  public final RelativeLayout rlBg;

  @NonNull
  public final View top;

  @NonNull
  public final TextView tvChatName;

  @NonNull
  public final TextView tvGroupTitle;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNameTitle;

  @NonNull
  public final TextView tvTitleText;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ActivityRobotEditBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnSave,
      @NonNull EditText etRobotName, @NonNull ImageView ivRobot, @NonNull ImageView ivTitleBack,
      @NonNull View line, @NonNull LinearLayoutCompat llChat, @NonNull LinearLayoutCompat llName,
      @NonNull RelativeLayout rlBg, @NonNull View top, @NonNull TextView tvChatName,
      @NonNull TextView tvGroupTitle, @NonNull TextView tvName, @NonNull TextView tvNameTitle,
      @NonNull TextView tvTitleText) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.etRobotName = etRobotName;
    this.ivRobot = ivRobot;
    this.ivTitleBack = ivTitleBack;
    this.line = line;
    this.llChat = llChat;
    this.llName = llName;
    this.rlBg = rlBg;
    this.top = top;
    this.tvChatName = tvChatName;
    this.tvGroupTitle = tvGroupTitle;
    this.tvName = tvName;
    this.tvNameTitle = tvNameTitle;
    this.tvTitleText = tvTitleText;
  }

  /**
   * Narrows ViewBinding's View return type to ConstraintLayout, so callers can use layout-specific
   * methods without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no parent-derived layout params and is not attached to anything.
   */
  @NonNull
  public static ActivityRobotEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true needs a non-null parent, because addView is then called on it.
   */
  @NonNull
  public static ActivityRobotEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; a given parent still lets it build layout params
    // for the root, and any attaching is done just below.
    View root = inflater.inflate(R.layout.activity_robot_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Throws NullPointerException if the inflated layout lacks any required view.
    return bind(root);
  }

  @NonNull
  public static ActivityRobotEditBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by its resource name.
    int id;
    // Any failed lookup breaks out of this labeled block and skips the return, so control reaches
    // the throw below while id still holds the ID that failed.
    missingId: {
      id = com.calnelor.aim.R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = com.calnelor.aim.R.id.etRobotName;
      EditText etRobotName = ViewBindings.findChildViewById(rootView, id);
      if (etRobotName == null) {
        break missingId;
      }

      id = com.calnelor.aim.R.id.iv_robot;
      ImageView ivRobot = ViewBindings.findChildViewById(rootView, id);
      if (ivRobot == null) {
        break missingId;
      }

      id = com.calnelor.aim.R.id.ivTitleBack;
      ImageView ivTitleBack = ViewBindings.findChildViewById(rootView, id);
      if (ivTitleBack == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.ll_chat;
      LinearLayoutCompat llChat = ViewBindings.findChildViewById(rootView, id);
      if (llChat == null) {
        break missingId;
      }

      id = R.id.ll_name;
      LinearLayoutCompat llName = ViewBindings.findChildViewById(rootView, id);
      if (llName == null) {
        break missingId;
      }

      id = com.calnelor.aim.R.id.rl_bg;
      RelativeLayout rlBg = ViewBindings.findChildViewById(rootView, id);
      if (rlBg == null) {
        break missingId;
      }

      // This ID is taken from com.dormerex.http.R rather than the app's own R class.
      id = com.dormerex.http.R.id.top;
      View top = ViewBindings.findChildViewById(rootView, id);
      if (top == null) {
        break missingId;
      }

      id = com.calnelor.aim.R.id.tvChatName;
      TextView tvChatName = ViewBindings.findChildViewById(rootView, id);
      if (tvChatName == null) {
        break missingId;
      }

      id = R.id.tv_group_title;
      TextView tvGroupTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupTitle == null) {
        break missingId;
      }

      id = com.calnelor.aim.R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_name_title;
      TextView tvNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNameTitle == null) {
        break missingId;
      }

      id = com.calnelor.aim.R.id.tvTitleText;
      TextView tvTitleText = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleText == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded; the cast still throws ClassCastException
      // if the root is not a ConstraintLayout.
      return new ActivityRobotEditBinding((ConstraintLayout) rootView, btnSave, etRobotName,
          ivRobot, ivTitleBack, line, llChat, llName, rlBg, top, tvChatName, tvGroupTitle, tvName,
          tvNameTitle, tvTitleText);
    }
    // The name has the form package:type/entry; if etRobotName were absent, for example, it would
    // end in id/etRobotName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
