/*
 * Hosts the app's screens in one ActionBarLayout, with the main dialogs screen presented first. It
 * passes activity events on: back presses, resume and pause go to the layout, while activity
 * results and permission results go to the topmost screen. Intents at launch and on reuse go
 * through handleIntent, which either opens a chat from a notification payload or joins a group
 * from an invite link. On start it also registers for the logout notice, which empties the stack,
 * and asks the server for an app update. The observer is removed in onDestroy using the account
 * selected at that time.
 */
package org.calnelor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calnelor.aim.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.BuildVars;
import org.calnelor.messenger.FileLog;
import org.calnelor.messenger.LocaleController;
import org.calnelor.messenger.MessagesController;
import org.calnelor.messenger.NotificationCenter;
import org.calnelor.messenger.SharedConfig;
import org.calnelor.messenger.UserConfig;
import org.calnelor.ui.ActionBar.AlertDialog;
import org.calnelor.ui.Components.LayoutHelper;
import org.calnelor.ui.Components.UpdateDialog;
import org.calnelor.yknet.ConnectionsManager;
import org.calnelor.yknet.TLRPC;
import org.calnelor.ui.ActionBar.ActionBarLayout;
import org.calnelor.ui.ActionBar.BaseFragment;
import org.calnelor.ui.base.BaseAty;
import org.calnelor.ui.message.DialogsActivity;
import org.calnelor.utils.Constants;

/**
 * The main activity: an ActionBarLayout whose first screen is the main screen. Logging out
 * closes every screen, which finishes the activity (sign-in is not rebuilt).
 */
public class LaunchActivity extends BaseAty implements NotificationCenter.NotificationCenterDelegate {
    /**
     * Built in initView and never replaced afterwards, so every other method here assumes initView
     * has already run.
     */
    private ActionBarLayout actionBarLayout;
    /**
     * The bottom screen of the stack; the notification path closes everything above it and opens
     * the chat on top.
     */
    public BaseFragment baseFragment;

    @Override
    public void getArg(Intent intent) {
    }

    @Override
    public void initView() {
        // The theme is set before any view is made, so the layout and the first screen are built
        // with it.
        setTheme(R.style.Theme_TMessages);
        AndroidUtilities.checkDisplaySize(this);
        actionBarLayout = new ActionBarLayout(this);
        setContentView(actionBarLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        baseFragment = new DialogsActivity(null);
        actionBarLayout.presentFragment(baseFragment);
        // The launch intent is handled only after the main screen is in place, because the
        // notification path closes down to one screen and then opens a chat above it.
        handleIntent(getIntent(), false, false, false);
        // Registered on the account selected now. onDestroy removes it from the account selected
        // at that later point, so both calls must see the same account.
        NotificationCenter.getInstance(UserConfig.selectedAccount).addObserver(this, NotificationCenter.appDidLogout);
        checkAppUpdate();
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Only the logout notice is observed. The loop walks a copy of fragmentsStack because each
        // closeFragment removes its screen from the live list while the loop runs.
        if (id == NotificationCenter.appDidLogout) {
            // The bottom screens first, so that none below is shown again; the last one finishes the activity.
            for (BaseFragment fragment : new ArrayList<>(actionBarLayout.fragmentsStack)) {
                actionBarLayout.closeFragment(fragment);
            }
        }
    }

    @Override
    protected void onDestroy() {
        NotificationCenter.getInstance(UserConfig.selectedAccount).removeObserver(this, NotificationCenter.appDidLogout);
        super.onDestroy();
    }

    /**
     * Asks the server whether a newer version than this one is out, and offers it.
     */
    private void checkAppUpdate() {
        TLRPC.TL_help_getAppUpdate req = new TLRPC.TL_help_getAppUpdate();
        try {
            // versionName is sent as the request's source. If the package lookup fails, the error
            // is logged and the request still goes out with source left unset.
            req.source = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            FileLog.e(e);
        }
        // The account is captured once, so the update dialog uses the same account the request
        // went to even if the selection changes before the reply.
        int account = UserConfig.selectedAccount;
        ConnectionsManager.getInstance(account).sendRequest(req, (response, error) -> {
            // Any other response, or an error, shows nothing.
            if (response instanceof TLRPC.TL_help_appUpdate) {
                // The dialog is built on the UI thread. It is skipped when the activity is already
                // finishing by the time the reply arrives.
                AndroidUtilities.runOnUIThread(() -> {
                    if (!isFinishing()) {
                        UpdateDialog.Companion.showUpdateDialog(this, (TLRPC.TL_help_appUpdate) response, account);
                    }
                });
            }
        });
    }

    @Override
    public void initListener() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused activity sends its new intent through the same routing as the launch intent.
        handleIntent(intent, true, false, false);
    }

    /**
     * An opened notification arrives with its payload (JSON) in the notifyIntent extra: the
     * screens close down to the main one, which opens the chat the payload names (chat_id, or
     * user_id). A group's invite link (ACTION_VIEW) joins the group and opens its chat.
     */
    public boolean handleIntent(Intent intent, boolean isNew, boolean restore, boolean fromPassword) {
        // A null intent counts as not handled.
        if (intent == null) {
            return false;
        }
        if (BuildVars.NotifyOpenAction.equals(intent.getAction())) {
            String content = intent.getStringExtra(Constants.notifyIntent);
            FileLog.d("open from notification: " + content);
            // Closes screens from the top until only the bottom one remains, so the chat opens
            // directly over the main screen.
            while (actionBarLayout.fragmentsStack.size() > 1) {
                actionBarLayout.closeLastFragment();
            }
            try {
                JSONObject payload = new JSONObject(content);
                Bundle args = new Bundle();
                // chat_id wins over user_id. optInt gives 0 for a missing key or one that is not a
                // number, so a payload with no chat_id and user_id 42 opens the chat with user 42.
                if (payload.optInt("chat_id") != 0) {
                    args.putInt("chat_id", payload.optInt("chat_id"));
                } else if (payload.optInt("user_id") != 0) {
                    args.putInt("user_id", payload.optInt("user_id"));
                } else {
                    // With neither id present, the stack is left at the main screen and the intent
                    // still counts as handled.
                    return true;
                }
                actionBarLayout.presentFragment(new ChatActivity(args));
            } catch (JSONException e) {
                // Malformed JSON is logged. The screens closed above stay closed, and true is
                // still returned.
                FileLog.e(e);
            }
            return true;
        }
        // Only VIEW intents whose data string starts with the short invite-link prefix are taken;
        // all others fall through to false.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null && intent.getData().toString().startsWith(BuildVars.urlInviteLinkShort)) {
            TLRPC.TL_messages_importChatInvite req = new TLRPC.TL_messages_importChatInvite();
            // The invite hash is the link's last path segment, so a link ending in /abc sends the
            // hash abc.
            req.hash = intent.getData().getLastPathSegment();
            int account = UserConfig.selectedAccount;
            // The method returns true as soon as the request is sent. The chat opens later, and
            // only if the join succeeds.
            ConnectionsManager.getInstance(account).sendRequest(req, (response, error) -> {
                if (error != null) {
                    FileLog.e("join by invite link failed: " + error.text);
                    return;
                }
                // The reply's updates go to MessagesController first. Then the first chat in them
                // is opened on the UI thread.
                TLRPC.Updates updates = (TLRPC.Updates) response;
                MessagesController.getInstance(account).processUpdates(updates);
                Bundle args = new Bundle();
                args.putInt("chat_id", updates.chats.get(0).id);
                AndroidUtilities.runOnUIThread(() -> actionBarLayout.presentFragment(new ChatActivity(args)));
            });
            return true;
        }
        return false;
    }

    /**
     * The text size picker (type 2): a slider from 12 to 30 that sets the chat text size.
     */
    public void openThemeActivity(int type) {
        // Reloads the stored settings first, so the label and slider start from the saved size.
        SharedConfig.loadConfig();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView value = new TextView(this);
        value.setGravity(Gravity.CENTER);
        value.setText(String.valueOf(SharedConfig.fontSize));
        SeekBar seekBar = new SeekBar(this);
        // Progress 0 to 18 stands for sizes 12 to 30. A saved size of 16 sets progress 4, and both
        // the label and the saved value add 12 back.
        seekBar.setMax(18);
        seekBar.setProgress(SharedConfig.fontSize - 12);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only the label follows the slider. The size is stored only when OK is pressed,
                // so Cancel leaves it unchanged.
                value.setText(String.valueOf(progress + 12));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        layout.addView(value, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        layout.addView(seekBar, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 16, 8, 16, 8));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(LocaleController.getString("settingsFontSize", R.string.settingsFontSize));
        builder.setView(layout);
        builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), (dialog, which) -> {
            SharedConfig.fontSize = seekBar.getProgress() + 12;
            SharedConfig.saveConfig();
        });
        builder.setNegativeButton(LocaleController.getString("cancel", R.string.cancel), null);
        showDialog(builder.create());
    }

    public ActionBarLayout getActionBarLayout() {
        return actionBarLayout;
    }

    /** The tablet's side layout: phones have none. */
    public ActionBarLayout getRightActionBarLayout() {
        // Always null here, so callers must check before using it.
        return null;
    }

    /** The tablet's layer layout: phones have none. */
    public ActionBarLayout getLayersActionBarLayout() {
        // Always null here, so callers must check before using it.
        return null;
    }

    /**
     * Pushes onto the same stack that initView started with the main screen.
     */
    public void presentFragment(BaseFragment fragment) {
        actionBarLayout.presentFragment(fragment);
    }

    @Override
    public void onBackPressed() {
        // Back goes to the layout instead of the activity's default handling, so the stack decides
        // what closes.
        actionBarLayout.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The layout is resumed after the activity, and in onPause it is paused after it as well.
        actionBarLayout.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        actionBarLayout.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the topmost screen; with an empty stack nothing receives them.
        BaseFragment last = actionBarLayout.getLastFragment();
        if (last != null) {
            last.onActivityResultFragment(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Same routing as activity results: only the topmost screen is told.
        BaseFragment last = actionBarLayout.getLastFragment();
        if (last != null) {
            last.onRequestPermissionsResultFragment(requestCode, permissions, grantResults);
        }
    }
}
