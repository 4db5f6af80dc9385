/*
 * Binds the activity_robot_add_gitlab layout to an object holding its ConstraintLayout root and
 * twelve typed child views. Both inflate overloads end in bind, and bind can also be called
 * directly on a view that was inflated elsewhere. bind looks up each child by id in a fixed
 * sequence and builds the instance through the private constructor only once all twelve are found,
 * so every public field is non-null for the object's whole life. A missing id is reported as a
 * NullPointerException carrying the resource name.
 */
package org.calnelor.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.calnelor.messenger.R;

public final class ActivityRobotAddGitlabBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView btnAddRobot;

    @NonNull
    public final TextView introduction;

    @NonNull
    public final ImageView ivRobot;

    @NonNull
    public final ImageView ivTitleBack;

    /**
     * These View-typed fields (line, line1, top) expose no subclass methods, so nothing beyond the
     * base View API can be called on them without a cast.
     */
    @NonNull
    public final View line;

    @NonNull
    public final View line1;

    @NonNull
    public final TextView previewTipc;

    @NonNull
    public final RelativeLayout rlBg;

    @NonNull
    public final View top;

    @NonNull
    public final TextView tvIntroductionData;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvTitleText;

    /**
     * Only bind calls this constructor, and only with views it has already checked for null; the
     * fields are final and never change afterwards.
     */
    private ActivityRobotAddGitlabBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnAddRobot,
            @NonNull TextView introduction, @NonNull ImageView ivRobot, @NonNull ImageView ivTitleBack,
            @NonNull View line, @NonNull View line1, @NonNull TextView previewTipc, @NonNull RelativeLayout rlBg,
            @NonNull View top, @NonNull TextView tvIntroductionData, @NonNull TextView tvName,
            @NonNull TextView tvTitleText) {
        this.rootView = rootView;
        this.btnAddRobot = btnAddRobot;
        this.introduction = introduction;
        this.ivRobot = ivRobot;
        this.ivTitleBack = ivTitleBack;
        this.line = line;
        this.line1 = line1;
        this.previewTipc = previewTipc;
        this.rlBg = rlBg;
        this.top = top;
        this.tvIntroductionData = tvIntroductionData;
        this.tvName = tvName;
        this.tvTitleText = tvTitleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityRobotAddGitlabBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent and no attachment, so the returned root has no LayoutParams from its
        // XML until a caller adds it to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRobotAddGitlabBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false is passed even when attaching: inflate with true would return the parent rather
        // than the inflated root, and bind must receive the root.
        View root = inflater.inflate(R.layout.activity_robot_add_gitlab, parent, false);
        if (attachToParent) {
            // Throws a NullPointerException if attachToParent is true but parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityRobotAddGitlabBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one breaks out with its id.
        int id;
        // Lookups run top to bottom and stop at the first failure, so when several ids are missing
        // only the earliest one, such as btnAddRobot ahead of tvTitleText, appears in the message.
        missingId: {
            id = R.id.btnAddRobot;
            TextView btnAddRobot = ViewBindings.findChildViewById(rootView, id);
            if (btnAddRobot == null) {
                break missingId;
            }

            id = R.id.introduction;
            TextView introduction = ViewBindings.findChildViewById(rootView, id);
            if (introduction == null) {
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

            id = R.id.line1;
            View line1 = ViewBindings.findChildViewById(rootView, id);
            if (line1 == null) {
                break missingId;
            }

            id = R.id.previewTipc;
            TextView previewTipc = ViewBindings.findChildViewById(rootView, id);
            if (previewTipc == null) {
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

            id = R.id.tvIntroductionData;
            TextView tvIntroductionData = ViewBindings.findChildViewById(rootView, id);
            if (tvIntroductionData == null) {
                break missingId;
            }

            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tvTitleText;
            TextView tvTitleText = ViewBindings.findChildViewById(rootView, id);
            if (tvTitleText == null) {
                break missingId;
            }

            // rootView must itself be a ConstraintLayout; a layout with any other root type fails
            // with ClassCastException at this cast.
            return new ActivityRobotAddGitlabBinding((ConstraintLayout) rootView, btnAddRobot, introduction,
                    ivRobot, ivTitleBack, line, line1, previewTipc, rlBg, top, tvIntroductionData, tvName,
                    tvTitleText);
        }
        // The labelled block is left only by a break, so id is the failed lookup; for a missing
        // rl_bg the message reads Missing required view with ID: org.calnelor.messenger:id/rl_bg.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
