/*
 * Holds typed references to the views of the dialog_add_to_filter layout, whose root is a
 * LinearLayout. Callers either inflate the layout through one of the two inflate overloads, which
 * both finish in bind, or pass an already inflated root straight to bind. bind looks up each child
 * by id in a fixed order and builds the object only when every lookup succeeds. The first view it
 * cannot find stops the walk with a NullPointerException naming that id's resource. All fields are
 * final, so the binding keeps the views found at bind time and never searches the tree again.
 */
package org.calnelor.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.calnelor.messenger.R;

public final class DialogAddToFilterBinding implements ViewBinding {
    /**
     * Same object as llRoot, because bind takes both from the root view, so getRoot and llRoot
     * always return the one LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatButton btnSure;

    @NonNull
    public final ConstraintLayout clCreateFilter;

    @NonNull
    public final ConstraintLayout clRoot;

    @NonNull
    public final EditText editFilterName;

    @NonNull
    public final Guideline guideLineL;

    @NonNull
    public final Guideline guideLineLeft;

    @NonNull
    public final Guideline guideLineR;

    @NonNull
    public final Guideline guideLineRight;

    @NonNull
    public final Guideline guideLineTop;

    @NonNull
    public final ImageButton ivBack;

    @NonNull
    public final RecyclerView listView;

    @NonNull
    public final LinearLayout llListview;

    @NonNull
    public final LinearLayout llRoot;

    @NonNull
    public final TextView tvCancel;

    @NonNull
    public final TextView tvCount;

    @NonNull
    public final TextView tvCreateFilterTitle;

    @NonNull
    public final TextView tvDialogTitle;

    @NonNull
    public final TextView tvRightText;

    @NonNull
    public final TextView tvSure;

    @NonNull
    public final View vCreateFilter;

    @NonNull
    public final View vSpaceTop;

    @NonNull
    public final View vSpaceVertical;

    @NonNull
    public final View vTitleDivider;

    @NonNull
    public final View vTopSpace;

    private DialogAddToFilterBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnSure,
            @NonNull ConstraintLayout clCreateFilter, @NonNull ConstraintLayout clRoot,
            @NonNull EditText editFilterName, @NonNull Guideline guideLineL, @NonNull Guideline guideLineLeft,
            @NonNull Guideline guideLineR, @NonNull Guideline guideLineRight, @NonNull Guideline guideLineTop,
            @NonNull ImageButton ivBack, @NonNull RecyclerView listView, @NonNull LinearLayout llListview,
            @NonNull LinearLayout llRoot, @NonNull TextView tvCancel, @NonNull TextView tvCount,
            @NonNull TextView tvCreateFilterTitle, @NonNull TextView tvDialogTitle, @NonNull TextView tvRightText,
            @NonNull TextView tvSure, @NonNull View vCreateFilter, @NonNull View vSpaceTop,
            @NonNull View vSpaceVertical, @NonNull View vTitleDivider, @NonNull View vTopSpace) {
        this.rootView = rootView;
        this.btnSure = btnSure;
        this.clCreateFilter = clCreateFilter;
        this.clRoot = clRoot;
        this.editFilterName = editFilterName;
        this.guideLineL = guideLineL;
        this.guideLineLeft = guideLineLeft;
        this.guideLineR = guideLineR;
        this.guideLineRight = guideLineRight;
        this.guideLineTop = guideLineTop;
        this.ivBack = ivBack;
        this.listView = listView;
        this.llListview = llListview;
        this.llRoot = llRoot;
        this.tvCancel = tvCancel;
        this.tvCount = tvCount;
        this.tvCreateFilterTitle = tvCreateFilterTitle;
        this.tvDialogTitle = tvDialogTitle;
        this.tvRightText = tvRightText;
        this.tvSure = tvSure;
        this.vCreateFilter = vCreateFilter;
        this.vSpaceTop = vSpaceTop;
        this.vSpaceVertical = vSpaceVertical;
        this.vTitleDivider = vTitleDivider;
        this.vTopSpace = vTopSpace;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the inflater has nothing to build LayoutParams from, so the root's layout_
     * attributes from the XML are dropped; use the three-argument form when the content will sit
     * inside a ViewGroup.
     */
    @NonNull
    public static DialogAddToFilterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAddToFilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passes parent even with attachment off so the inflater can build LayoutParams that match
        // that parent; attaching, when asked, is done by hand below.
        View root = inflater.inflate(R.layout.dialog_add_to_filter, parent, false);
        // attachToParent true needs a non-null parent; with null, addView is called on null and
        // throws before bind runs.
        if (attachToParent) {
            parent.addView(root);
        }
        // Whether attached or not, the binding wraps the freshly inflated root, not the parent.
        return bind(root);
    }

    /**
     * Precondition: rootView is a LinearLayout with all 23 looked-up ids somewhere beneath it.
     * Lookups run in a fixed order and stop at the first null. For example, if btnSure,
     * clCreateFilter and clRoot are found but editFilterName is not, id still holds
     * R.id.editFilterName at the break, so the exception names that view and the remaining 19 are
     * never checked.
     */
    @NonNull
    public static DialogAddToFilterBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so a missing view can be reported by name.
        int id;
        // A break jumps straight to the error path after this labeled block, while a full pass
        // returns from inside it and never reaches that path.
        missingId: {
            id = R.id.btnSure;
            // findChildViewById searches beneath rootView and yields null when no view there has
            // the id; a view of a different class under the id fails with ClassCastException at
            // this assignment instead.
            AppCompatButton btnSure = ViewBindings.findChildViewById(rootView, id);
            if (btnSure == null) {
                break missingId;
            }

            id = R.id.clCreateFilter;
            ConstraintLayout clCreateFilter = ViewBindings.findChildViewById(rootView, id);
            if (clCreateFilter == null) {
                break missingId;
            }

            id = R.id.clRoot;
            ConstraintLayout clRoot = ViewBindings.findChildViewById(rootView, id);
            if (clRoot == null) {
                break missingId;
            }

            id = R.id.editFilterName;
            EditText editFilterName = ViewBindings.findChildViewById(rootView, id);
            if (editFilterName == null) {
                break missingId;
            }

            id = R.id.guideLineL;
            Guideline guideLineL = ViewBindings.findChildViewById(rootView, id);
            if (guideLineL == null) {
                break missingId;
            }

            id = R.id.guideLineLeft;
            Guideline guideLineLeft = ViewBindings.findChildViewById(rootView, id);
            if (guideLineLeft == null) {
                break missingId;
            }

            id = R.id.guideLineR;
            Guideline guideLineR = ViewBindings.findChildViewById(rootView, id);
            if (guideLineR == null) {
                break missingId;
            }

            id = R.id.guideLineRight;
            Guideline guideLineRight = ViewBindings.findChildViewById(rootView, id);
            if (guideLineRight == null) {
                break missingId;
            }

            id = R.id.guideLineTop;
            Guideline guideLineTop = ViewBindings.findChildViewById(rootView, id);
            if (guideLineTop == null) {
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

            id = R.id.llListview;
            LinearLayout llListview = ViewBindings.findChildViewById(rootView, id);
            if (llListview == null) {
                break missingId;
            }

            // llRoot is the root itself, taken by cast rather than lookup, so it can never be
            // reported missing; a root that is not a LinearLayout throws ClassCastException here,
            // but only after the first twelve lookups have passed.
            LinearLayout llRoot = (LinearLayout) rootView;

            id = R.id.tvCancel;
            TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
            if (tvCancel == null) {
                break missingId;
            }

            id = R.id.tvCount;
            TextView tvCount = ViewBindings.findChildViewById(rootView, id);
            if (tvCount == null) {
                break missingId;
            }

            id = R.id.tvCreateFilterTitle;
            TextView tvCreateFilterTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvCreateFilterTitle == null) {
                break missingId;
            }

            id = R.id.tvDialogTitle;
            TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvDialogTitle == null) {
                break missingId;
            }

            id = R.id.tvRightText;
            TextView tvRightText = ViewBindings.findChildViewById(rootView, id);
            if (tvRightText == null) {
                break missingId;
            }

            id = R.id.tvSure;
            TextView tvSure = ViewBindings.findChildViewById(rootView, id);
            if (tvSure == null) {
                break missingId;
            }

            id = R.id.vCreateFilter;
            View vCreateFilter = ViewBindings.findChildViewById(rootView, id);
            if (vCreateFilter == null) {
                break missingId;
            }

            id = R.id.vSpaceTop;
            View vSpaceTop = ViewBindings.findChildViewById(rootView, id);
            if (vSpaceTop == null) {
                break missingId;
            }

            id = R.id.vSpaceVertical;
            View vSpaceVertical = ViewBindings.findChildViewById(rootView, id);
            if (vSpaceVertical == null) {
                break missingId;
            }

            id = R.id.vTitleDivider;
            View vTitleDivider = ViewBindings.findChildViewById(rootView, id);
            if (vTitleDivider == null) {
                break missingId;
            }

            id = R.id.vTopSpace;
            View vTopSpace = ViewBindings.findChildViewById(rootView, id);
            if (vTopSpace == null) {
                break missingId;
            }

            // rootView and llRoot both receive the same root object.
            return new DialogAddToFilterBinding((LinearLayout) rootView, btnSure, clCreateFilter, clRoot,
                    editFilterName, guideLineL, guideLineLeft, guideLineR, guideLineRight, guideLineTop, ivBack,
                    listView, llListview, llRoot, tvCancel, tvCount, tvCreateFilterTitle, tvDialogTitle, tvRightText,
                    tvSure, vCreateFilter, vSpaceTop, vSpaceVertical, vTitleDivider, vTopSpace);
        }
        // Reached only through a break, so id is the view that was missing; getResourceName turns
        // it into the package:type/entry form used in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
