/*
 * Gives each account slot one shared AccountInstance, created on first request, through which
 * callers reach that account's controllers, storage, connection and notifications. The instance
 * holds only its slot number. Every getter asks the matching class for its own per-account
 * singleton, so no controller reference is cached here.
 */
package org.calnelor.messenger;

import org.calnelor.yknet.ConnectionsManager;

public class AccountInstance {
    private final int currentAccount;
    /**
     * One entry per account index, filled lazily. getInstance(num) with num outside 0 to
     * MAX_ACCOUNT_COUNT - 1 throws ArrayIndexOutOfBoundsException.
     */
    private static final AccountInstance[] Instance = new AccountInstance[UserConfig.MAX_ACCOUNT_COUNT];

    public static AccountInstance getInstance(int num) {
        // Locking the array makes the check and the creation one step, so two threads asking for
        // the same slot get the same object.
        synchronized (Instance) {
            if (Instance[num] == null) {
                Instance[num] = new AccountInstance(num);
            }
            return Instance[num];
        }
    }

    public AccountInstance(int instance) {
        currentAccount = instance;
    }

    public MessagesController getMessagesController() {
        return MessagesController.getInstance(currentAccount);
    }

    public ConnectionsManager getConnectionsManager() {
        return ConnectionsManager.getInstance(currentAccount);
    }

    public UserConfig getUserConfig() {
        return UserConfig.getInstance(currentAccount);
    }

    public MessagesStorage getMessagesStorage() {
        return MessagesStorage.getInstance(currentAccount);
    }

    public MediaDataController getMediaDataController() {
        return MediaDataController.getInstance(currentAccount);
    }

    public NotificationsController getNotificationsController() {
        return NotificationsController.getInstance(currentAccount);
    }

    public SendMessagesHelper getSendMessagesHelper() {
        return SendMessagesHelper.getInstance(currentAccount);
    }

    public NotificationCenter getNotificationCenter() {
        return NotificationCenter.getInstance(currentAccount);
    }

    public int getCurrentAccount() {
        return currentAccount;
    }

    public static AccountInstance getInstance() {
        // Reads UserConfig.selectedAccount at each call, so the result follows whichever account
        // is selected at that moment.
        return getInstance(UserConfig.selectedAccount);
    }
}
