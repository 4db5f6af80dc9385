/*
 * Binds the dialog_create_filter_view layout, whose root is a ConstraintLayout, to typed fields
 * for its title bar, name field, list and labels. Both inflate overloads inflate the layout
 * without attaching it, add it to the parent when asked, and hand the root to bind; a caller that
 * already has the root can call bind directly. bind fills every field or none. It walks the twelve
 * child ids in order, and the first one not found ends the walk with a NullPointerException naming
 * that id.
 */
package org.calnelor.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.calnelor.messenger.R;

public final class DialogCreateFilterViewBinding implements ViewBinding {
    /**
     * Same object as clRoot, since bind takes both from the root view.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout clRoot;

    @NonNull
    public final EditText editFilterName;

    @NonNull
    public final Guideline guideLineLeft;

    @NonNull
    public final Guideline guideLineRight;

    @NonNull
    public final ImageButton ivBack;

    @NonNull
    public final RecyclerView listView;

    @NonNull
    public final TextView tvCount;

    @NonNull
    public final TextView tvDialogTitle;

    @NonNull
    public final TextView tvInsertSession;

    @NonNull
    public final TextView tvRightText;

    @NonNull
    public final TextView tvSub;

    @NonNull
    public final TextView tvThirdSub;

    @NonNull
    public final View vTitleDivider;

    private DialogCreateFilterViewBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clRoot,
            @NonNull EditText editFilterName, @NonNull Guideline guideLineLeft, @NonNull Guideline guideLineRight,
            @NonNull ImageButton ivBack, @NonNull RecyclerView listView, @NonNull TextView tvCount,
            @NonNull TextView tvDialogTitle, @NonNull TextView tvInsertSession, @NonNull TextView tvRightText,
            @NonNull TextView tvSub, @NonNull TextView tvThirdSub, @NonNull View vTitleDivider) {
        this.rootView = rootView;
        this.clRoot = clRoot;
        this.editFilterName = editFilterName;
        this.guideLineLeft = guideLineLeft;
        this.guideLineRight = guideLineRight;
        this.ivBack = ivBack;
        this.listView = listView;
        this.tvCount = tvCount;
        this.tvDialogTitle = tvDialogTitle;
        this.tvInsertSession = tvInsertSession;
        this.tvRightText = tvRightText;
        this.tvSub = tvSub;
        this.tvThirdSub = tvThirdSub;
        this.vTitleDivider = vTitleDivider;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * No parent, so the root's layout_ attributes from the XML are not turned into LayoutParams.
     */
    @NonNull
    public static DialogCreateFilterViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogCreateFilterViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates detached even when attaching is requested, so parent is used only to build
        // LayoutParams and the binding always wraps the inflated root, not the parent.
        View root = inflater.inflate(R.layout.dialog_create_filter_view, parent, false);
        // Requires a non-null parent whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Precondition: rootView is a ConstraintLayout with every listed id among its descendants.
     * Example: if editFilterName and both guidelines are found but ivBack is not, the block breaks
     * with id equal to R.id.ivBack, the message names ivBack, and the eight lookups after it are
     * skipped.
     */
    @NonNull
    public static DialogCreateFilterViewBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so a missing view can be reported by name.
        int id;
        missingId: {
            // clRoot is the root cast, not looked up, and this cast runs before any lookup. A root
            // of the wrong class therefore fails with ClassCastException before a missing view
            // could be reported.
            ConstraintLayout clRoot = (ConstraintLayout) rootView;

            id = R.id.editFilterName;
            // Null when no descendant has this id; a view of another class under the id fails the
            // implicit cast instead.
            EditText editFilterName = ViewBindings.findChildViewById(rootView, id);
            if (editFilterName == null) {
                break missingId;
            }

            id = R.id.guideLineLeft;
            Guideline guideLineLeft = ViewBindings.findChildViewById(rootView, id);
            if (guideLineLeft == null) {
                break missingId;
            }

            id = R.id.guideLineRight;
            Guideline guideLineRight = ViewBindings.findChildViewById(rootView, id);
            if (guideLineRight == null) {
                break missingId;
            }

            id = R.id.ivBack;
            ImageButton ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.listView;
            RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
            if (listView == null) {
                break missingId;
            }

            id = R.id.tvCount;
            TextView tvCount = ViewBindings.findChildViewById(rootView, id);
            if (tvCount == null) {
                break missingId;
            }

            id = R.id.tvDialogTitle;
            TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvDialogTitle == null) {
                break missingId;
            }

            id = R.id.tvInsertSession;
            TextView tvInsertSession = ViewBindings.findChildViewById(rootView, id);
            if (tvInsertSession == null) {
                break missingId;
            }

            id = R.id.tvRightText;
            TextView tvRightText = ViewBindings.findChildViewById(rootView, id);
            if (tvRightText == null) {
                break missingId;
            }

            id = R.id.tvSub;
            TextView tvSub = ViewBindings.findChildViewById(rootView, id);
            if (tvSub == null) {
                break missingId;
            }

            id = R.id.tvThirdSub;
            TextView tvThirdSub = ViewBindings.findChildViewById(rootView, id);
            if (tvThirdSub == null) {
                break missingId;
            }

            id = R.id.vTitleDivider;
            View vTitleDivider = ViewBindings.findChildViewById(rootView, id);
            if (vTitleDivider == null) {
                break missingId;
            }

            // rootView and clRoot get the same ConstraintLayout.
            return new DialogCreateFilterViewBinding((ConstraintLayout) rootView, clRoot, editFilterName,
                    guideLineLeft, guideLineRight, ivBack, listView, tvCount, tvDialogTitle, tvInsertSession,
                    tvRightText, tvSub, tvThirdSub, vTitleDivider);
        }
        // Only a break reaches here, with id left at the lookup that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
