/*
 * A screen that an ActionBarLayout stacks and drives through its lifecycle calls, holding the
 * screen's view, action bar, arguments, account and at most one dialog of its own.
 * createFragmentView builds the view only once and then hands the same view back on later calls,
 * detached from any old parent. presentFragment and finishFragment only forward to the parent
 * layout, so they do nothing while the screen is not attached. The account getters all resolve
 * through currentAccount, which is fixed when the screen is constructed.
 */
package org.calnelor.ui.ActionBar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import org.calnelor.messenger.AccountInstance;
import org.calnelor.messenger.FileLog;
import org.calnelor.messenger.MediaDataController;
import org.calnelor.messenger.MessagesStorage;
import org.calnelor.messenger.NotificationsController;
import org.calnelor.messenger.SendMessagesHelper;
import org.calnelor.messenger.MessagesController;
import org.calnelor.messenger.NotificationCenter;
import org.calnelor.messenger.UserConfig;
import org.calnelor.yknet.ConnectionsManager;

/**
 * One screen of the app, shown in the ActionBarLayout's stack: createView builds its view, and
 * presentFragment/finishFragment move through the stack.
 */
public abstract class BaseFragment {
    /**
     * Built once and then reused. A subclass may assign it inside createView, and
     * createFragmentView keeps that value instead of the returned one.
     */
    protected View fragmentView;
    protected ActionBarLayout parentLayout;
    protected ActionBar actionBar;
    protected Bundle arguments;
    /**
     * Read once at construction, so switching accounts later does not move an open screen to the
     * new account. Every account getter below goes through this number.
     */
    protected int currentAccount = UserConfig.selectedAccount;
    /**
     * Set in the no-argument constructor, which the Bundle constructor also runs, so every
     * instance gets one.
     */
    protected int classGuid;
    /**
     * The one dialog shown through showDialog. It is set back to null when that same dialog is
     * dismissed.
     */
    protected Dialog visibleDialog;
    /**
     * Set by onFragmentDestroy and never cleared again in this class.
     */
    protected boolean isFinished;
    /** Whether the screen is not the one in front (not yet shown, or covered, or gone). */
    protected boolean isPaused = true;

    /**
     * Records that this screen added FLAG_FULLSCREEN itself, so onFragmentDestroy clears only a
     * flag that this screen set.
     */
    private boolean fullScreen;

    public BaseFragment() {
        classGuid = ConnectionsManager.generateClassGuid();
    }

    public BaseFragment(Bundle args) {
        // Chained so that classGuid is still assigned when the screen is built with arguments.
        this();
        arguments = args;
    }

    /**
     * The default returns null, and createFragmentView then returns null as well. Subclasses build
     * their view here and can use actionBar, which already exists by then.
     */
    public View createView(Context context) {
        return null;
    }

    public boolean onFragmentCreate() {
        return true;
    }

    /** Keeps the screen's input in the arguments saved with the activity's state. */
    public void saveSelfArgs(Bundle args) {
    }

    /**
     * The counterpart of saveSelfArgs. The default does nothing.
     */
    public void restoreSelfArgs(Bundle args) {
    }

    /**
     * Shows this screen over the status bar, until it closes.
     */
    protected void needFullScreen() {
        // Without an activity nothing happens and fullScreen stays false, so a screen that calls
        // this before it is attached never goes full screen.
        if (getParentActivity() != null) {
            fullScreen = true;
            getParentActivity().getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void onFragmentDestroy() {
        if (fullScreen && getParentActivity() != null) {
            fullScreen = false;
            getParentActivity().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        isFinished = true;
        if (actionBar != null) {
            // Drops the screen's click listener, so the action bar no longer calls into a
            // destroyed screen.
            actionBar.setActionBarMenuOnItemClick(null);
        }
    }

    public void onResume() {
        isPaused = false;
    }

    public void onPause() {
        isPaused = true;
    }

    /** The views this screen repaints on a theme change: none, as the theme does not change. */
    public java.util.ArrayList<ThemeDescription> getThemeDescriptions() {
        // Returns a new empty list on every call, so callers may modify it freely.
        return new java.util.ArrayList<>();
    }

    /** Whether a dialog this screen shows closes when the screen pauses. */
    public boolean dismissDialogOnPause(Dialog dialog) {
        // The default answers true for every dialog.
        return true;
    }

    public boolean onBackPressed() {
        return true;
    }

    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityResultFragment(int requestCode, int resultCode, android.content.Intent data) {
    }

    public View getFragmentView() {
        return fragmentView;
    }

    public ActionBar getActionBar() {
        return actionBar;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public int getCurrentAccount() {
        return currentAccount;
    }

    public int getClassGuid() {
        return classGuid;
    }

    public ActionBarLayout getParentLayout() {
        return parentLayout;
    }

    /**
     * Package-private, so only classes in this package can attach a screen to a layout.
     */
    void setParentLayout(ActionBarLayout layout) {
        parentLayout = layout;
    }

    /**
     * Builds the view on first show, with an action bar above it when the screen wants one.
     */
    View createFragmentView(Context context) {
        if (fragmentView == null) {
            // The action bar is made before createView because subclasses configure it in there.
            // The cache screen, for example, sets its back button and title on it.
            actionBar = createActionBar(context);
            View view = createView(context);
            // Keeps a view that createView assigned itself, and uses the returned view only when
            // it did not.
            if (fragmentView == null) {
                fragmentView = view;
            }
        }
        // A view can have only one parent, so on a later call the same view is taken out of its
        // old container before the caller adds it to a new one.
        ViewGroup parent = fragmentView != null ? (ViewGroup) fragmentView.getParent() : null;
        if (parent != null) {
            parent.removeView(fragmentView);
        }
        return fragmentView;
    }

    protected ActionBar createActionBar(Context context) {
        return new ActionBar(context);
    }

    public Activity getParentActivity() {
        return parentLayout != null ? parentLayout.getParentActivity() : null;
    }

    public Context getContext() {
        return getParentActivity();
    }

    public boolean presentFragment(BaseFragment fragment) {
        // Returns false when no layout is attached.
        return parentLayout != null && parentLayout.presentFragment(fragment);
    }

    public boolean presentFragment(BaseFragment fragment, boolean removeLast) {
        return parentLayout != null && parentLayout.presentFragment(fragment, removeLast);
    }

    public void finishFragment() {
        if (parentLayout != null) {
            parentLayout.closeFragment(this);
        }
    }

    public void removeSelfFromStack() {
        finishFragment();
    }

    public Dialog showDialog(Dialog dialog) {
        return showDialog(dialog, null);
    }

    public Dialog showDialog(Dialog dialog, DialogInterface.OnDismissListener onDismissListener) {
        // Returns null and shows nothing when there is no dialog, no activity, or the activity is
        // finishing.
        if (dialog == null || getParentActivity() == null || getParentActivity().isFinishing()) {
            return null;
        }
        try {
            // The earlier dialog is dismissed first, so at most one is tracked. A failure while
            // dismissing is only logged, and the new dialog is still shown.
            if (visibleDialog != null) {
                visibleDialog.dismiss();
                visibleDialog = null;
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
        try {
            visibleDialog = dialog;
            visibleDialog.setCanceledOnTouchOutside(true);
            // This replaces any dismiss listener already set on the dialog. The caller's listener
            // runs first, then onDialogDismiss.
            visibleDialog.setOnDismissListener(d -> {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(d);
                }
                onDialogDismiss((Dialog) d);
                // The guard is needed because an old dialog's dismissal can arrive after a newer
                // one has taken its place. Without it, that late callback would clear the
                // reference to the newer dialog.
                if (d == visibleDialog) {
                    visibleDialog = null;
                }
            });
            visibleDialog.show();
            return visibleDialog;
        } catch (Exception e) {
            FileLog.e(e);
        }
        return null;
    }

    /**
     * Called for every dialog shown through showDialog when it is dismissed, after the caller's
     * own listener.
     */
    protected void onDialogDismiss(Dialog dialog) {
    }

    public Dialog getVisibleDialog() {
        return visibleDialog;
    }

    public AccountInstance getAccountInstance() {
        // The getters above and below resolve through this instance. The notification settings and
        // SendMessagesHelper are looked up by the account number directly.
        return AccountInstance.getInstance(currentAccount);
    }

    public MessagesController getMessagesController() {
        return getAccountInstance().getMessagesController();
    }

    public ConnectionsManager getConnectionsManager() {
        return getAccountInstance().getConnectionsManager();
    }

    public UserConfig getUserConfig() {
        return getAccountInstance().getUserConfig();
    }

    public MessagesStorage getMessagesStorage() {
        return getAccountInstance().getMessagesStorage();
    }

    public MediaDataController getMediaDataController() {
        return getAccountInstance().getMediaDataController();
    }

    public NotificationsController getNotificationsController() {
        return getAccountInstance().getNotificationsController();
    }

    public SharedPreferences getNotificationsSettings() {
        return MessagesController.getNotificationsSettings(currentAccount);
    }

    public SendMessagesHelper getSendMessagesHelper() {
        return SendMessagesHelper.getInstance(currentAccount);
    }

    public NotificationCenter getNotificationCenter() {
        return getAccountInstance().getNotificationCenter();
    }
}
