/*
 * Holds typed references to the fifteen child views of the activity_robot_detail layout together
 * with its ConstraintLayout root. inflate builds the hierarchy from the layout, optionally adds it
 * to a parent, and delegates to bind; bind can also be called directly on an existing root. bind
 * finds each child by id in a fixed order and reaches the private constructor only when all
 * fifteen exist, so no field of an instance is ever null. The first missing id is thrown as a
 * NullPointerException with its resource name, and a root that is not a ConstraintLayout throws a
 * ClassCastException.
 */
package org.calnelor.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.calnelor.messenger.R;

public final class ActivityRobotDetailBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * btnMessage is typed as ImageView, not Button; of the two btn fields only btnRemove is a
     * Button, so only View methods such as setOnClickListener are shared by both.
     */
    @NonNull
    public final ImageView btnMessage;

    @NonNull
    public final Button btnRemove;

    @NonNull
    public final ImageView ivRobot;

    @NonNull
    public final ImageView ivTitleBack;

    /**
     * line and top are plain View fields, so only base View methods are available on them without
     * a cast.
     */
    @NonNull
    public final View line;

    @NonNull
    public final RelativeLayout rlBg;

    @NonNull
    public final View top;

    @NonNull
    public final TextView tvChatName;

    @NonNull
    public final TextView tvCreatorName;

    @NonNull
    public final TextView tvGroupTitle;

    @NonNull
    public final TextView tvMessageTitle;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvNameTitle;

    @NonNull
    public final TextView tvRobotName;

    @NonNull
    public final TextView tvTitleText;

    /**
     * Private so that instances come only from bind, which passes views it has already checked for
     * null; all fields are final and fixed from then on.
     */
    private ActivityRobotDetailBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnMessage,
            @NonNull Button btnRemove, @NonNull ImageView ivRobot, @NonNull ImageView ivTitleBack,
            @NonNull View line, @NonNull RelativeLayout rlBg, @NonNull View top, @NonNull TextView tvChatName,
            @NonNull TextView tvCreatorName, @NonNull TextView tvGroupTitle, @NonNull TextView tvMessageTitle,
            @NonNull TextView tvName, @NonNull TextView tvNameTitle, @NonNull TextView tvRobotName,
            @NonNull TextView tvTitleText) {
        this.rootView = rootView;
        this.btnMessage = btnMessage;
        this.btnRemove = btnRemove;
        this.ivRobot = ivRobot;
        this.ivTitleBack = ivTitleBack;
        this.line = line;
        this.rlBg = rlBg;
        this.top = top;
        this.tvChatName = tvChatName;
        this.tvCreatorName = tvCreatorName;
        this.tvGroupTitle = tvGroupTitle;
        this.tvMessageTitle = tvMessageTitle;
        this.tvName = tvName;
        this.tvNameTitle = tvNameTitle;
        this.tvRobotName = tvRobotName;
        this.tvTitleText = tvTitleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityRobotDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attachment: the root's layout_ attributes are not applied until a
        // caller adds the view to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRobotDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false because inflating with true would return the parent; attaching
        // is done by addView below so that bind receives the layout's own root.
        View root = inflater.inflate(R.layout.activity_robot_detail, parent, false);
        // attachToParent true requires a non-null parent; otherwise addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityRobotDetailBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one breaks out with its id.
        int id;
        // The label and the String local below share a name without clashing, since Java keeps
        // labels in a separate namespace. Lookups stop at the first failure, so if both btn_remove
        // and tvRobotName are missing, only btn_remove is reported.
        missingId: {
            id = R.id.btn_message;
            ImageView btnMessage = ViewBindings.findChildViewById(rootView, id);
            if (btnMessage == null) {
                break missingId;
            }

            id = R.id.btn_remove;
            Button btnRemove = ViewBindings.findChildViewById(rootView, id);
            if (btnRemove == null) {
                break missingId;
            }

            id = R.id.iv_robot;
            ImageView ivRobot = ViewBindings.findChildViewById(rootView, id);
            if (ivRobot == null) {
                break missingId;
            }

            id = R.id.ivTitleBack;
            ImageView ivTitleBack = ViewBindings.findChildViewById(rootView, id);
            if (ivTitleBack == null) {
                break missingId;
            }

            id = R.id.line;
            View line = ViewBindings.findChildViewById(rootView, id);
            if (line == null) {
                break missingId;
            }

            id = R.id.rl_bg;
            RelativeLayout rlBg = ViewBindings.findChildViewById(rootView, id);
            if (rlBg == null) {
                break missingId;
            }

            id = R.id.top;
            View top = ViewBindings.findChildViewById(rootView, id);
            if (top == null) {
                break missingId;
            }

            id = R.id.tvChatName;
            TextView tvChatName = ViewBindings.findChildViewById(rootView, id);
            if (tvChatName == null) {
                break missingId;
            }

            id = R.id.tvCreatorName;
            TextView tvCreatorName = ViewBindings.findChildViewById(rootView, id);
            if (tvCreatorName == null) {
                break missingId;
            }

            // The field is tvGroupTitle but the id is tv_group_title; a missing view is reported
            // under the id, as org.calnelor.messenger:id/tv_group_title.
            id = R.id.tv_group_title;
            TextView tvGroupTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvGroupTitle == null) {
                break missingId;
            }

            id = R.id.tv_message_title;
            TextView tvMessageTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvMessageTitle == null) {
                break missingId;
            }

            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tv_name_title;
            TextView tvNameTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvNameTitle == null) {
                break missingId;
            }

            id = R.id.tvRobotName;
            TextView tvRobotName = ViewBindings.findChildViewById(rootView, id);
            if (tvRobotName == null) {
                break missingId;
            }

            id = R.id.tvTitleText;
            TextView tvTitleText = ViewBindings.findChildViewById(rootView, id);
            if (tvTitleText == null) {
                break missingId;
            }

            // The cast needs the root itself to be a ConstraintLayout and throws
            // ClassCastException otherwise, even after all fifteen children were found.
            return new ActivityRobotDetailBinding((ConstraintLayout) rootView, btnMessage, btnRemove, ivRobot,
                    ivTitleBack, line, rlBg, top, tvChatName, tvCreatorName, tvGroupTitle, tvMessageTitle,
                    tvName, tvNameTitle, tvRobotName, tvTitleText);
        }
        // Reached only by a break, so id still names the failed lookup; getResourceName expands it
        // to package:type/entry before it is added to the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
