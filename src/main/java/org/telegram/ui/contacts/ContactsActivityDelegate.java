package org.telegram.ui.contacts;

import org.telegram.tgnet.TLRPC;
import org.telegram.ui.base.BaseContactFragment;

/**
 * Callback fired when a contact is picked in a contacts fragment.
 */
public interface ContactsActivityDelegate {
    void didSelectContact(TLRPC.User user, String param, BaseContactFragment fragment);
}
