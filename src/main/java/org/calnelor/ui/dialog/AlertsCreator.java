/*
 * Builds the app's alert dialogs: plain notices, a prompt that zips the .txt log files and sends
 * the archive as a document to the customer-service user, a confirm step before clearing or
 * deleting a chat, and a 24-hour time picker for scheduling a message. Each method returns null,
 * or does nothing, when its context or fragment has no activity, so callers must check the result.
 * Only createScheduleDatePickerDialog shows its own dialog; the send-log dialog is returned
 * unshown, and showSimpleAlert and the clear/delete prompt go through the fragment's showDialog.
 */
package org.calnelor.ui.dialog;

import android.content.Context;

import com.calnelor.aim.R;

import org.calnelor.messenger.FileLoader;
import org.calnelor.messenger.FileLog;
import org.calnelor.messenger.LocaleController;
import org.calnelor.messenger.SendMessagesHelper;
import org.calnelor.ui.ActionBar.AlertDialog;
import org.calnelor.ui.ActionBar.BaseFragment;
import org.calnelor.utils.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AlertsCreator {

    /**
     * Told when the log zip starts to upload, so that the screen can delete it once uploaded.
     */
    public interface LogZipUploadObserver {
        void onLogZipUploadStarted(File zipFile);
    }

    /**
     * Same as the three-argument form with no title, so the app name becomes the title.
     */
    public static AlertDialog.Builder createSimpleAlert(Context context, String text) {
        return createSimpleAlert(context, null, text);
    }

    /**
     * Returns a builder rather than a dialog, so callers can still add buttons; a null context or
     * text gives null. A null title falls back to the app name, and OK has no listener, so it only
     * closes the dialog.
     */
    public static AlertDialog.Builder createSimpleAlert(Context context, String title, String text) {
        if (context == null || text == null) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title == null ? LocaleController.getString("AppName", R.string.AppName) : title);
        builder.setMessage(text);
        builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), null);
        return builder;
    }

    public static android.app.Dialog showSimpleAlert(BaseFragment baseFragment, String text) {
        // These checks let the next lines assume a non-null builder, since createSimpleAlert only
        // returns null for a null context or text.
        if (text == null || baseFragment == null || baseFragment.getParentActivity() == null) {
            return null;
        }
        AlertDialog.Builder builder = createSimpleAlert(baseFragment.getParentActivity(), text);
        // The result is whatever the fragment's showDialog returns.
        return baseFragment.showDialog(builder.create());
    }

    /**
     * Asks to send the logs; on yes the log files are zipped, the observer is told, and the zip
     * is sent as a document to the customer-service chat.
     */
    public static AlertDialog createSendLogDialog(BaseFragment fragment) {
        if (fragment == null || fragment.getParentActivity() == null) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getParentActivity());
        builder.setMessage(LocaleController.getString("DebugSendLogsQuestion", R.string.DebugSendLogsQuestion));
        // Zipping only starts once the user taps OK, and it runs inside the tap listener.
        builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), (dialog, which) -> {
            File zip = zipLogs();
            // With no .txt logs, or a failed zip, nothing is sent and the observer is not told.
            if (zip == null) {
                return;
            }
            // The observer gets the file before the send is handed over, so it already holds the
            // path while the upload runs.
            if (fragment instanceof LogZipUploadObserver) {
                ((LogZipUploadObserver) fragment).onLogZipUploadStarted(zip);
            }
            // Sent from the fragment's own account, by absolute path, with the zip MIME type.
            SendMessagesHelper.getInstance(fragment.getCurrentAccount()).sendDocument(zip.getAbsolutePath(), Constants.UserIds.customerServiceId, "application/zip");
        });
        builder.setNegativeButton(LocaleController.getString("cancel", R.string.cancel), null);
        return builder.create();
    }

    private static File zipLogs() {
        // Only names ending in .txt are taken; a missing directory or a failed listing gives null,
        // handled the same as an empty one.
        File dir = FileLog.getLogsDir();
        File[] logs = dir != null ? dir.listFiles((d, name) -> name.endsWith(".txt")) : null;
        if (logs == null || logs.length == 0) {
            return null;
        }
        // The millisecond clock in the name gives exports made at different moments different
        // files in the loader's directory.
        File zip = new File(FileLoader.getDirectory(), "logs" + System.currentTimeMillis() + ".zip");
        // Closing the stream at the end of this block finishes the archive before the file is
        // returned.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // One 8 KB buffer is reused for every file, and only the bytes each read filled are
            // written.
            byte[] buffer = new byte[8192];
            for (File log : logs) {
                // Entries carry only the file name, so the archive is flat; names can't clash
                // because all logs come from one directory.
                out.putNextEntry(new ZipEntry(log.getName()));
                try (FileInputStream in = new FileInputStream(log)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                out.closeEntry();
            }
        } catch (Exception e) {
            // A failure on any file is logged and turns the whole export into null, so nothing is
            // sent.
            FileLog.e(e);
            return null;
        }
        return zip;
    }

    /**
     * Asks to clear a chat's history (clear) or to delete the chat; on yes the callback runs with
     * false (the messages are not revoked for the others).
     */
    public static void createClearOrDeleteDialogAlert(BaseFragment fragment, boolean clear, org.calnelor.yknet.TLRPC.Chat chat, org.calnelor.yknet.TLRPC.User user,
                                                      boolean secret, boolean canDeleteHistory, org.calnelor.messenger.MessagesStorage.BooleanCallback onProcessRunnable) {
        if (fragment == null || fragment.getParentActivity() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getParentActivity());
        String action = clear ? LocaleController.getString("ClearHistory", R.string.ClearHistory) : LocaleController.getString("DeleteChat", R.string.DeleteChat);
        // A chat's title is used when there is a chat; otherwise the user's display name.
        String name = chat != null ? chat.title : org.calnelor.messenger.UserObject.getUserName(user);
        builder.setTitle(action);
        builder.setMessage(clear ? LocaleController.formatString("AreYouSureClearHistoryWithChat", R.string.AreYouSureClearHistoryWithChat, name)
                : LocaleController.formatString("AreYouSureDeleteChatWithChat", R.string.AreYouSureDeleteChatWithChat, name));
        // onProcessRunnable must be non-null: it runs with false when the action button is tapped,
        // and nothing runs on cancel.
        builder.setPositiveButton(action, (dialog, which) -> onProcessRunnable.run(false));
        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
        fragment.showDialog(builder.create());
    }

    public interface ScheduleDatePickerDelegate {
        void didSelectDate(boolean notify, int scheduleDate);
    }

    /**
     * Asks for the time a message is to be sent at: today at that time, or tomorrow when it is
     * past; the delegate gets it in seconds.
     */
    public static AlertDialog createScheduleDatePickerDialog(Context context, long dialogId, ScheduleDatePickerDelegate delegate) {
        if (context == null) {
            return null;
        }
        // The picker has no date part; the day is chosen in the listener below.
        android.widget.TimePicker picker = new android.widget.TimePicker(context);
        picker.setIs24HourView(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(LocaleController.getString("ScheduleMessage", R.string.ScheduleMessage));
        builder.setView(picker);
        builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), (dialog, which) -> {
            // Starts from now in the default time zone and replaces hour, minute and second; the
            // milliseconds keep now's value.
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            long now = calendar.getTimeInMillis();
            calendar.set(java.util.Calendar.HOUR_OF_DAY, picker.getHour());
            calendar.set(java.util.Calendar.MINUTE, picker.getMinute());
            calendar.set(java.util.Calendar.SECOND, 0);
            // Example: at 14:30, picking 09:00 gives today 09:00:00, which is not after now, so it
            // moves to tomorrow 09:00; picking 14:30 itself also moves a day, because dropping the
            // seconds makes it not later than now.
            if (calendar.getTimeInMillis() <= now) {
                calendar.add(java.util.Calendar.DAY_OF_MONTH, 1);
            }
            // The delegate gets notify as true and the moment as whole seconds since the epoch.
            delegate.didSelectDate(true, (int) (calendar.getTimeInMillis() / 1000));
        });
        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
        AlertDialog dialog = builder.create();
        // Unlike the other methods here, this one shows the dialog before returning it.
        dialog.show();
        return dialog;
    }
}
