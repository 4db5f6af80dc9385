/*
 * Callback told which user was picked, with a string parameter and the source fragment.
 */
package org.calnelor.ui.contacts;

import org.calnelor.yknet.TLRPC;
import org.calnelor.ui.base.BaseContactFragment;

public interface ContactsActivityDelegate {
    void didSelectContact(TLRPC.User user, String param, BaseContactFragment fragment);
}
