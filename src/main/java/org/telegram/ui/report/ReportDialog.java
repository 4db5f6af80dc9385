/*
 * Shows a report dialog with four category icons that act as one choice, plus a reason field, and
 * sends the chosen category and text to the server as a report. leaveGroup builds and shows the
 * dialog, then calls setViewId to wire the icons and the cancel button. Both methods share the
 * static type field: setViewId writes it and the report button reads it when pressed. The listener
 * passed to leaveGroup hears only of reports the server accepts.
 */
package org.telegram.ui.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnelor.aim.R;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.AlertDialog;
import org.telegram.ui.tools.network.NetworkUtils;
import org.telegram.utils.ToastUtils;

public class ReportDialog {
    //1=垃圾广告 2=辱骂攻击 3-暴恐血腥 4=其他违规
    private static int type;

    /**
     * leaveGroup only ever calls this with true, after the server returns TL_boolTrue.
     */
    public interface DoClickListener {
        void DoClick(Boolean leave);
    }


    protected DoClickListener doClickListener = null;

    /**
     * Sets the listener for this instance only; the static leaveGroup takes its listener as a
     * parameter and does not read this field.
     */
    public void onDoClickListener(DoClickListener doClickListener) {
        this.doClickListener = doClickListener;
    }

    /**
     * Shows the report dialog; the listener is called with true only after the checks on the
     * report button pass and the server has taken the report.
     */
    public static void leaveGroup(Context context, final DoClickListener doClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setDimEnabled(false);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_report, null, false);
        builder.setView(v);
        final AlertDialog alertDialog = builder.create();
        // Back press or an outside touch closes the dialog without sending anything or calling the
        // listener.
        alertDialog.setCancelable(true);
        alertDialog.show();

        // Must run after the layout is inflated, because it looks up the icons in v; it also
        // resets type to 1, so a category picked in an earlier dialog does not carry over to this
        // one.
        setViewId(v, alertDialog);

        TextView tv_report = v.findViewById(R.id.tv_report);
        EditText etReportReason = v.findViewById(R.id.edit);

        tv_report.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network the click does nothing: there is no message and the dialog stays
                // open.
                if (!NetworkUtils.isAvailable(context)) return;
                // Only category 4 requires text; for categories 1 to 3 an empty reason is sent as
                // an empty string.
                if (type == 4 && (etReportReason.getText() == null || etReportReason.getText().toString().isEmpty())) {
                    ToastUtils.makeText(context, "请输详细描述");
                    return;
                }
                // The report, with its category and typed reason, goes to the server; the listener
                // (which may be null) hears of it once the server has taken it.
                TLRPC.TL_messages_reportContent req = new TLRPC.TL_messages_reportContent();
                // type is read at click time, so it is the last icon tapped, or 1 if none was
                // tapped.
                req.reason = type;
                req.message = etReportReason.getText() == null ? "" : etReportReason.getText().toString();
                // The response arrives off the UI thread, so the listener is posted to the main
                // thread; an error or any response other than TL_boolTrue is dropped silently.
                ConnectionsManager.getInstance(UserConfig.selectedAccount).sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
                    if (response instanceof TLRPC.TL_boolTrue && doClickListener != null) {
                        doClickListener.DoClick(true);
                    }
                }));
                // The dialog closes right after the request is sent, before the reply arrives, so
                // the listener always runs after the dialog is gone.
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Makes the four icons behave like radio buttons: each tap stores its category number in type
     * and selects only that icon.
     */
    public static void setViewId(View v, AlertDialog alertDialog) {
        final ImageView iv_garbage = v.findViewById(R.id.iv_garbage);
        final ImageView iv_abuse = v.findViewById(R.id.iv_abuse);
        final ImageView iv_politics = v.findViewById(R.id.iv_politics);
        final ImageView iv_other = v.findViewById(R.id.iv_other);
        TextView tv_cancle = v.findViewById(R.id.tv_cancel);

        // the first option is preselected, keep the stored type in sync with it
        type = 1;
        iv_garbage.setSelected(true);
        iv_garbage.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                iv_garbage.setSelected(true);
                iv_abuse.setSelected(false);
                iv_politics.setSelected(false);
                iv_other.setSelected(false);
            }
        });
        iv_abuse.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 2;
                iv_garbage.setSelected(false);
                iv_abuse.setSelected(true);
                iv_politics.setSelected(false);
                iv_other.setSelected(false);
            }
        });
        iv_politics.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 3;
                iv_garbage.setSelected(false);
                iv_abuse.setSelected(false);
                iv_politics.setSelected(true);
                iv_other.setSelected(false);
            }
        });
        iv_other.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 4;
                iv_garbage.setSelected(false);
                iv_abuse.setSelected(false);
                iv_politics.setSelected(false);
                iv_other.setSelected(true);
            }
        });
        // Cancel closes the dialog without sending a report.
        tv_cancle.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }
}
