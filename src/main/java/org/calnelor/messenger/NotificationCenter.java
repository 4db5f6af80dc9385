/*
 * Maps integer event ids to lists of observers and delivers posted events to them on the UI
 * thread. Each account has its own instance, and the global one reports account -1 to its
 * delegates. Observers register per id with addObserver. postNotificationName looks up the list
 * only when its runnable runs, so an observer added before that moment still receives the event.
 * The event ids are assigned in declaration order when the class loads.
 */
package org.calnelor.messenger;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Delivers notifications by id to the observers registered for that id, on the main thread, one
 * instance per account plus a global one.
 */
public class NotificationCenter {
    /**
     * Counter for the ids below: each constant takes the current value and then increments it, so
     * updateInterfaces is 1, mainUserInfoChanged is 2 and so on. Inserting or moving a constant
     * shifts every id declared after it.
     */
    private static int totalEvents = 1;

    public static final int updateInterfaces = totalEvents++;
    public static final int mainUserInfoChanged = totalEvents++;
    public static final int userInfoDidLoad = totalEvents++;
    public static final int userEmojiStatusUpdated = totalEvents++;
    public static final int recentEmojiStatusesUpdate = totalEvents++;
    public static final int userSettingItem = totalEvents++;
    public static final int allMicroAppsLoaded = totalEvents++;
    public static final int fileUploaded = totalEvents++;
    public static final int fileUploadFailed = totalEvents++;
    public static final int organizationDidLoad = totalEvents++;
    public static final int userOrganizationsDidLoad = totalEvents++;
    public static final int finishRefreshLayout = totalEvents++;
    public static final int requestPermissionTip = totalEvents++;
    public static final int httpFileDidLoad = totalEvents++;
    public static final int appDidLogout = totalEvents++;
    public static final int didReceiveNewMessages = totalEvents++;
    public static final int dialogFiltersUpdated = totalEvents++;
    public static final int chatInfoDidLoad = totalEvents++;
    public static final int chatOnlineCountDidLoad = totalEvents++;
    public static final int channelRightsUpdated = totalEvents++;
    public static final int groupCallUpdated = totalEvents++;
    public static final int transferSuccess = totalEvents++;
    public static final int closeChats = totalEvents++;
    public static final int emojiLoaded = totalEvents++;
    public static final int contactsDidLoad = totalEvents++;
    public static final int newSuggestionsAvailable = totalEvents++;
    public static final int encryptedChatCreated = totalEvents++;
    public static final int encryptedChatUpdated = totalEvents++;
    public static final int blockedUsersDidLoad = totalEvents++;
    public static final int botInfoDidLoad = totalEvents++;
    public static final int reloadInterface = totalEvents++;
    public static final int needDeleteDialog = totalEvents++;
    public static final int historyCleared = totalEvents++;
    public static final int suggestedFiltersLoaded = totalEvents++;
    public static final int notificationsSettingsUpdated = totalEvents++;
    public static final int httpFileDidFailedLoad = totalEvents++;
    public static final int uploadFileNameConflict = totalEvents++;
    public static final int cancelSendUploadFileMsg = totalEvents++;
    public static final int cloudImageFileLoad = totalEvents++;
    public static final int replaceMessagesObjects = totalEvents++;
    public static final int fileUploadProgressChanged = totalEvents++;
    public static final int robotInfos = totalEvents++;
    public static final int robotInfoChanged = totalEvents++;
    public static final int robotNameChanged = totalEvents++;
    public static final int robotRemove = totalEvents++;
    public static final int robotChatRemove = totalEvents++;
    public static final int chatDidCreated = totalEvents++;
    public static final int messagesDidLoad = totalEvents++;
    /** A group's pinned notices: dialog id, their ids (newest first), the messages by id. */
    public static final int refreshGroupNoticeList = totalEvents++;
    /** A notice was pinned or unpinned: dialog id, its id in a list, true unless it was unpinned for an edit. */
    public static final int hasSyncPinMessage = totalEvents++;
    /** Publishing or editing a notice failed: dialog id, message id, whether it was an edit, the error code. */
    public static final int makeNewGroupNoticeFailed = totalEvents++;

    /**
     * Observer lists keyed by event id; a list is created on the first addObserver for that id and
     * is kept even after it becomes empty.
     */
    private final SparseArray<ArrayList<NotificationCenterDelegate>> observers = new SparseArray<>();
    private final int currentAccount;

    private static final NotificationCenter[] Instance = new NotificationCenter[UserConfig.MAX_ACCOUNT_COUNT];
    private static volatile NotificationCenter globalInstance;

    public interface NotificationCenterDelegate {
        void didReceivedNotification(int id, int account, Object... args);
    }

    /**
     * num must lie within 0..MAX_ACCOUNT_COUNT-1.
     */
    public static NotificationCenter getInstance(int num) {
        synchronized (Instance) {
            if (Instance[num] == null) {
                Instance[num] = new NotificationCenter(num);
            }
            return Instance[num];
        }
    }

    public static NotificationCenter getGlobalInstance() {
        // Guarded by the same lock as the per-account array, so only one global instance is ever
        // created.
        synchronized (Instance) {
            if (globalInstance == null) {
                globalInstance = new NotificationCenter(-1);
            }
            return globalInstance;
        }
    }

    /**
     * The account given here is passed to every delegate as its account argument.
     */
    public NotificationCenter(int account) {
        currentAccount = account;
    }

    public void postNotificationName(int id, Object... args) {
        // Delivery happens later, on the UI thread, and each delegate receives the same args array
        // the caller passed.
        AndroidUtilities.runOnUIThread(() -> {
            ArrayList<NotificationCenterDelegate> list = observers.get(id);
            if (list == null) {
                return;
            }
            // Iterates over a copy, so a delegate may add or remove observers for this id during
            // delivery without disturbing the loop. A delegate removed mid-delivery still gets
            // this event if it was in the copy.
            for (NotificationCenterDelegate delegate : new ArrayList<>(list)) {
                delegate.didReceivedNotification(id, currentAccount, args);
            }
        });
    }

    public void addObserver(NotificationCenterDelegate observer, int id) {
        ArrayList<NotificationCenterDelegate> list = observers.get(id);
        if (list == null) {
            observers.put(id, list = new ArrayList<>());
        }
        // Adding the same observer twice for one id is ignored, so it is called once per post.
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public void removeObserver(NotificationCenterDelegate observer, int id) {
        ArrayList<NotificationCenterDelegate> list = observers.get(id);
        // Removing an observer that isn't registered, or from an id with no list, does nothing.
        if (list != null) {
            list.remove(observer);
        }
    }
}
