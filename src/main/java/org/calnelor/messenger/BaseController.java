/*
 * Base for per-account controllers. It stores the account slot and gives subclasses shortcuts to
 * that account's other services through one AccountInstance, looked up on first use and then
 * reused.
 */
package org.calnelor.messenger;

import org.calnelor.yknet.ConnectionsManager;

public class BaseController {
    protected final int currentAccount;
    private AccountInstance parentAccountInstance;

    public BaseController(int num) {
        currentAccount = num;
    }

    protected final AccountInstance getAccountInstance() {
        // Filled lazily without a lock. Since AccountInstance.getInstance returns one object per
        // slot, concurrent first calls still end up with the same instance.
        if (parentAccountInstance == null) {
            parentAccountInstance = AccountInstance.getInstance(currentAccount);
        }
        return parentAccountInstance;
    }

    protected final MessagesController getMessagesController() {
        return getAccountInstance().getMessagesController();
    }

    protected final ConnectionsManager getConnectionsManager() {
        return getAccountInstance().getConnectionsManager();
    }

    protected final UserConfig getUserConfig() {
        return getAccountInstance().getUserConfig();
    }

    protected final MessagesStorage getMessagesStorage() {
        return getAccountInstance().getMessagesStorage();
    }

    protected final MediaDataController getMediaDataController() {
        return getAccountInstance().getMediaDataController();
    }

    protected final SendMessagesHelper getSendMessagesHelper() {
        // Asks SendMessagesHelper directly, which gives the same per-account instance that
        // AccountInstance.getSendMessagesHelper would.
        return SendMessagesHelper.getInstance(currentAccount);
    }

    protected final NotificationCenter getNotificationCenter() {
        return getAccountInstance().getNotificationCenter();
    }
}
