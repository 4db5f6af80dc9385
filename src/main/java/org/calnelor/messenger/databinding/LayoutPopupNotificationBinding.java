/*
 * Binds the popup notification layout: inflate builds its view tree and passes the root to bind,
 * which finds the close button and the web view by id and keeps them with the root in final
 * fields. bind can also wrap a tree inflated elsewhere, and it throws instead of returning a
 * binding with a view missing.
 */
package org.calnelor.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.calnelor.messenger.R;
import org.calnelor.ui.webview.CommonBridgeWebView;

public final class LayoutPopupNotificationBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageButton ibClose;

    @NonNull
    public final CommonBridgeWebView webView;

    private LayoutPopupNotificationBinding(@NonNull RelativeLayout rootView,
                                           @NonNull ImageButton ibClose,
                                           @NonNull CommonBridgeWebView webView) {
        this.rootView = rootView;
        this.ibClose = ibClose;
        this.webView = webView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static LayoutPopupNotificationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutPopupNotificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is never passed to the inflater; the parent only supplies layout params,
        // and attaching happens through addView, so a true flag with a null parent fails there.
        View root = inflater.inflate(R.layout.layout_popup_notification, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutPopupNotificationBinding bind(@NonNull View rootView) {
        int id;
        // id holds whichever id is being looked up, so a break leaves it naming the first absent
        // view, checked in the order ibClose then webView.
        missingId:
        {
            id = R.id.ibClose;
            ImageButton ibClose = ViewBindings.findChildViewById(rootView, id);
            if (ibClose == null) {
                break missingId;
            }

            id = R.id.webView;
            CommonBridgeWebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            return new LayoutPopupNotificationBinding((RelativeLayout) rootView, ibClose, webView);
        }
        // getResourceName gives the id's full package:type/entry name, so the message names the
        // view rather than a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
