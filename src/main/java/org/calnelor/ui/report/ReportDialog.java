/*
 * Shows a report dialog built from the dialog_report layout, lets the user pick one of four reason
 * icons and sends that reason with the typed text to the server. leaveGroup inflates and shows the
 * dialog, then calls setViewId to wire the icons and the cancel button before the report button
 * gets its handler. The chosen reason lives in the static field type, which every shown dialog
 * shares; setViewId resets it to 1, so each new dialog starts on the first reason.
 */
package org.calnelor.ui.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnelor.aim.R;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.UserConfig;
import org.calnelor.ui.ActionBar.AlertDialog;
import org.calnelor.ui.tools.network.NetworkUtils;
import org.calnelor.utils.ToastUtils;
import org.calnelor.yknet.ConnectionsManager;
import org.calnelor.yknet.TLRPC;

public class ReportDialog {

    /**
     * Report reason sent as req.reason: 1 to 4 for the garbage, abuse, politics and other icons,
     * set only by the handlers in setViewId.
     */
    private static int type;

    protected DoClickListener doClickListener = null;

    /**
     * Stores the listener in the instance field; leaveGroup is static and reads its listener from
     * its own parameter.
     */
    public void onDoClickListener(DoClickListener doClickListener) {
        this.doClickListener = doClickListener;
    }

    /**
     * Shows the report dialog. The listener gets DoClick(true) only when the network is available,
     * for type 4 the description is not empty, and the server has taken the report.
     */
    public static void leaveGroup(final Context context, DoClickListener doClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The window behind the dialog is not dimmed.
        builder.setDimEnabled(false);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_report, null, false);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.show();
        // Must run before any tap, since it sets type to 1 to match the preselected first icon
        // even if an earlier dialog left another value.
        setViewId(view, alertDialog);
        TextView tv_report = view.findViewById(R.id.tv_report);
        EditText editText = view.findViewById(R.id.edit);

        tv_report.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a network the tap does nothing: no request, no toast, and the dialog
                // stays open.
                if (!NetworkUtils.isAvailable(context)) {
                    return;
                }
                // Only the "other" reason (4) needs a description; for reasons 1 to 3 an empty
                // field is sent as an empty string.
                if (type == 4 && (editText.getText() == null || editText.getText().toString().isEmpty())) {
                    // Returns with the dialog still open so the user can type a description and
                    // tap again.
                    ToastUtils.makeText(context, "请输详细描述");
                    return;
                }
                // The report goes to the server; the listener (which may be null) hears of it once
                // the server has taken it.
                TLRPC.TL_messages_reportContent req = new TLRPC.TL_messages_reportContent();
                req.reason = type;
                req.message = editText.getText() == null ? "" : editText.getText().toString();
                // The reply arrives off the UI thread, so it is posted to it; an error or any
                // reply other than TL_boolTrue leaves the listener uncalled.
                ConnectionsManager.getInstance(UserConfig.selectedAccount).sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
                    if (response instanceof TLRPC.TL_boolTrue && doClickListener != null) {
                        doClickListener.DoClick(true);
                    }
                }));
                // Dismissed as soon as the request is sent, without waiting for the reply.
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Each icon tap sets type to that icon's number, selects that icon and deselects the other
     * three, so the highlighted icon and the sent reason stay in step.
     */
    public static void setViewId(View view, final AlertDialog alertDialog) {
        ImageView iv_garbage = view.findViewById(R.id.iv_garbage);
        ImageView iv_abuse = view.findViewById(R.id.iv_abuse);
        ImageView iv_politics = view.findViewById(R.id.iv_politics);
        ImageView iv_other = view.findViewById(R.id.iv_other);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        // the first option starts selected, so the report type must match it
        type = 1;
        iv_garbage.setSelected(true);
        iv_garbage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                type = 1;
                iv_garbage.setSelected(true);
                iv_abuse.setSelected(false);
                iv_politics.setSelected(false);
                iv_other.setSelected(false);
            }
        });
        iv_abuse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                type = 2;
                iv_garbage.setSelected(false);
                iv_abuse.setSelected(true);
                iv_politics.setSelected(false);
                iv_other.setSelected(false);
            }
        });
        iv_politics.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                type = 3;
                iv_garbage.setSelected(false);
                iv_abuse.setSelected(false);
                iv_politics.setSelected(true);
                iv_other.setSelected(false);
            }
        });
        iv_other.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                type = 4;
                iv_garbage.setSelected(false);
                iv_abuse.setSelected(false);
                iv_politics.setSelected(false);
                iv_other.setSelected(true);
            }
        });

        // Cancel closes the dialog without sending anything or calling the listener.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * In this class it is only ever called with true, on the UI thread, after the server answers
     * TL_boolTrue.
     */
    public interface DoClickListener {
        void DoClick(Boolean isClick);
    }

}
