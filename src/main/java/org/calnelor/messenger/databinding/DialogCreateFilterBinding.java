/*
 * Typed holder for the dialog_create_filter layout: a LinearLayout root whose children include a
 * FilterCreateView and a spacer view. Callers inflate the layout with either inflate overload or
 * pass an existing root to bind. Both routes end in bind, which resolves the two children by id
 * and fails with a NullPointerException naming the first one that is absent.
 */
package org.calnelor.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.calnelor.messenger.R;
import org.calnelor.ui.dialog.FilterCreateView;

public final class DialogCreateFilterBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FilterCreateView fcv;

    @NonNull
    public final LinearLayout llRoot;

    @NonNull
    public final View vTopSpace;

    private DialogCreateFilterBinding(@NonNull LinearLayout rootView, @NonNull FilterCreateView fcv,
            @NonNull LinearLayout llRoot, @NonNull View vTopSpace) {
        this.rootView = rootView;
        this.fcv = fcv;
        this.llRoot = llRoot;
        this.vTopSpace = vTopSpace;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogCreateFilterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogCreateFilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attachment off lets the inflater build LayoutParams for that parent;
        // attaching, when asked, happens by hand and needs parent to be non-null.
        View root = inflater.inflate(R.layout.dialog_create_filter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Only fcv and vTopSpace are looked up; llRoot is the root cast to LinearLayout, so a root of
     * another class throws ClassCastException once fcv has been found. If fcv is missing, id holds
     * R.id.fcv at the break and vTopSpace is never checked.
     */
    @NonNull
    public static DialogCreateFilterBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.fcv;
            FilterCreateView fcv = ViewBindings.findChildViewById(rootView, id);
            if (fcv == null) {
                break missingId;
            }

            LinearLayout llRoot = (LinearLayout) rootView;

            id = R.id.vTopSpace;
            View vTopSpace = ViewBindings.findChildViewById(rootView, id);
            if (vTopSpace == null) {
                break missingId;
            }

            // The root is passed twice, as rootView and as llRoot.
            return new DialogCreateFilterBinding((LinearLayout) rootView, fcv, llRoot, vTopSpace);
        }
        // Only a break reaches here, with id left at the lookup that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
